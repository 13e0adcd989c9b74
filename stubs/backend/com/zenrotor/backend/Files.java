package com.zenrotor.backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the backend's file side and for Aliyun OSS: the OSS object store (totalInfo!getToken hands
 * out STS-like credentials; PUT /bucket/key, path-style or with the bucket as the Host prefix, stores the
 * bytes for an issued AccessKeyId and GET answers them), the multipart upload file!saveFile, the download
 * file!downloadFile (an uploaded file by name, else the app package the version update offers), the customer
 * export exportExcelOrderInfo and the help pages the app's WebViews open.
 */
final class Files {
    final Map<String, byte[]> oss = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Backend be;

    Files(Backend be) {
        this.be = be;
    }

    void register() {
        be.on("totalInfo!getToken", c -> {
            JSONObject t = new JSONObject(true);
            t.put("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
            t.put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            t.put("SecurityToken", UUID.randomUUID().toString() + UUID.randomUUID());
            t.put("Expiration", java.time.Instant.now().plusSeconds(3600).toString());
            c.db.add("ossToken", t.clone());
            c.out.putAll(t);
        });
    }

    /** OSS: PUT stores, GET answers the object "bucket/key"; the SDK's Authorization must name an issued key. */
    void oss(HttpExchange ex, String method, String key, byte[] body) throws IOException {
        if (method.equals("PUT")) {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            // Only the AccessKeyId between "OSS " and the colon is checked against the issued
            // tokens in this stub; the signature after the colon and the security token are never
            // verified, and the token's Expiration is never enforced, whereas Aliyun OSS rejects a
            // wrong signature and an expired STS token.
            String id = auth.replaceAll("^OSS\\s+", "").replaceAll(":.*$", "");
            if (!key.contains("/") || be.db.find("ossToken", "AccessKeyId", id) == null) {
                ossError(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
                return;
            }
            oss.put(key, body);
            ex.getResponseHeaders().set("ETag", "\"" + Call.md5(body) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            Backend.send(ex, 200, null, new byte[0]);
        } else if (oss.containsKey(key)) {
            String ext = key.replaceAll("^.*\\.", "").toLowerCase();
            // This stub guesses the Content-Type from the key's extension, whereas Aliyun OSS
            // answers with the Content-Type that was stored with the object when it was uploaded.
            Backend.send(ex, 200, ext.matches("jpe?g|png|gif|webp") ? "image/" + ext.replace("jpg", "jpeg") : "application/octet-stream", oss.get(key));
        } else {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
        }
    }

    private static void ossError(HttpExchange ex, int status, String code, String msg) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        Backend.send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + msg + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }

    /** The non-JSON actions; false when the path is an ordinary action. */
    boolean serves(HttpExchange ex, String name, JSONObject query, String type, byte[] body) throws IOException {
        switch (name) {
            case "file!saveFile": {
                JSONObject out = new JSONObject(true);
                byte[] file = null;
                String fileName = "file";
                String boundary = type.replaceAll("^.*boundary=\"?([^\";]+)\"?.*$", "$1");
                for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(boundary))) {
                    int split = part.indexOf("\r\n\r\n");
                    if (split < 0) continue;
                    String headers = part.substring(0, split);
                    String content = part.substring(split + 4).replaceAll("\r\n$", "");
                    if (headers.contains("filename=")) {
                        file = content.getBytes(StandardCharsets.ISO_8859_1);
                        fileName = headers.replaceAll("(?s)^.*filename=\"([^\"]*)\".*$", "$1");
                    }
                }
                if (file == null) {
                    out.put("errcode", 10002);
                    out.put("errmsg", "没有收到文件");
                } else {
                    String stored = be.db.next() + "-" + fileName.replaceAll("[^\\w.-]", "_");
                    uploads.put(stored, file);
                    out.put("errcode", 0);
                    out.put("errmsg", "上传成功");
                    out.put("smallUrl", be.url() + "file!downloadFile?name=" + stored);
                    out.put("bigUrl", be.url() + "file!downloadFile?name=" + stored);
                }
                Backend.send(ex, 200, "application/json;charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
                return true;
            }
            case "file!downloadFile": {
                String n = query.getString("name");
                if (n != null) {
                    if (uploads.containsKey(n)) Backend.send(ex, 200, "application/octet-stream", uploads.get(n));
                    else Backend.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                    return true;
                }
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"zenrotor.apk\"");
                Backend.send(ex, 200, "application/vnd.android.package-archive", apk());
                return true;
            }
            case "exportExcelOrderInfo": {
                StringBuilder csv = new StringBuilder("\uFEFF客户姓名,电话,小区,地址,等级,阶段,门店,业务员,总金额\r\n");
                for (JSONObject o : be.db.where("order", r -> Store.same(r.get("clientID"), query.getString("clientID")))) {
                    for (String f : new String[]{"cname", "cphone", "cplot", "caddress", "clevel", "orderType", "storeName", "prename", "ordMoney"})
                        csv.append('"').append(Store.text(o.get(f)).replace("\"", "\"\"")).append("\",");
                    csv.setCharAt(csv.length() - 1, '\r');
                    csv.append('\n');
                }
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"customers.csv\"");
                Backend.send(ex, 200, "text/csv;charset=utf-8", csv.toString().getBytes(StandardCharsets.UTF_8));
                return true;
            }
            default:
                if (!name.startsWith("help")) return false;
                String page = PAGES.getOrDefault(name, null);
                if (page == null) Backend.send(ex, 404, "text/html;charset=utf-8", html("页面不存在", "没有这个页面。").getBytes(StandardCharsets.UTF_8));
                else Backend.send(ex, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return true;
        }
    }

    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("help!findUseHelp", html("使用帮助", "<ul><li><a href=\"help/customer.html\">客户与订单</a></li><li><a href=\"help/stock.html\">库存管理</a></li>"
                + "<li><a href=\"help/attendance.html\">考勤打卡</a></li></ul>"));
        PAGES.put("help/customer.html", html("客户与订单", "在“客户”页点“新建”录入意向客户；签约后成为订单，依次进入待安装、已安装、已完成，收款由老板审批。"));
        PAGES.put("help/stock.html", html("库存管理", "库管在“库存”页设置商品分类与型号，入库、出库后库存随之变化；订单出库的商品从库存中扣减。"));
        PAGES.put("help/attendance.html", html("考勤打卡", "老板在考勤设置中设定上下班时间、地点与WiFi，员工在范围内即可上下班打卡，外出时用外勤打卡。"));
        PAGES.put("help/share.html", html("门店管理助手", "客户、订单、收款、库存、考勤，一个应用管好门店。下载应用即可免费试用。"));
        PAGES.put("help/productInfo.jsp", html("产品介绍", "按人数购买账号，按年计费；购买后全店员工可使用客户管理、订单跟进、库存与考勤等全部功能。"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** The package the update offers: an archive marked as the app, not a real build. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write("zenrotor update package placeholder served by the backend stand-in".getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return b.toByteArray();
    }
}
