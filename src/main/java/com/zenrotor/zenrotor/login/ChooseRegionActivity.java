/*
 * Lets the user pick a province, then a city, then a district by stacking instances of this same
 * activity, one per level. Each level builds its list from a bundled XML resource, keeping only
 * entries whose parent id matches the code passed in by the level above. Picking a district puts
 * all six names and codes into the result and finishes. Each parent level receives that result
 * under request code 111, copies the values and passes them on in turn, so the whole stack closes
 * back to the first caller. initView must run initByType before loadDataFromXml, because the
 * parent codes used as filters come from the intent.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.adapter.RegionAdapter;
import com.zenrotor.zenrotor.login.model.RegionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_region)
public class ChooseRegionActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvProvince)
    private TextView tvProvince;
    @ViewInject(R.id.tvCity)
    private TextView tvCity;
    @ViewInject(R.id.lvRegion)
    private PullToRefreshListView lvRegion;

    /**
     * Names and codes for the three levels. At a given level, only the levels above are read from
     * the intent; the rest are set by a pick or copied from a child's result.
     */
    private String province;
    private String city;
    private String district;
    private String provinceCode;
    private String cityCode;
    private String districtCode;

    /**
     * Replaced with a new list each time readXml sees START_DOCUMENT, and handed to the adapter in
     * initView.
     */
    private List<RegionInfo> data;
    private RegionAdapter adapter;

    /**
     * Level values passed between instances in the "type" extra.
     */
    public static final int TYPE_PROVINCE = 0;
    public static final int TYPE_CITY = 1;
    public static final int TYPE_DISTRICT = 2;

    private int type = TYPE_PROVINCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("选择地区", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is fixed content read from resources, so pull-to-refresh is turned off.
        lvRegion.setMode(PullToRefreshBase.Mode.DISABLED);

        // A caller that sends no "type" extra, such as CreateStoreActivity, gets the province
        // level.
        type = getIntent().getIntExtra("type", TYPE_PROVINCE);

        initByType();
        loadDataFromXml();

        Log.e("[]", "initView data size = " + data.size());
        adapter = new RegionAdapter(this, data, type);
        lvRegion.setAdapter(adapter);
        lvRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // list positions are offset by one by the list header
                switch (type) {
                    case TYPE_PROVINCE:
                        // Opens a city-level instance filtered by the picked province's id.
                        // Request code 111 is what onActivityResult checks for when the result
                        // comes back.
                        startActivityForResult(new Intent(ChooseRegionActivity.this,
                                ChooseRegionActivity.class)
                                .putExtra("provinceCode", data.get(position - 1).getId())
                                .putExtra("province", data.get(position - 1).getName())
                                .putExtra("type", TYPE_CITY), 111);
                        break;

                    case TYPE_CITY:
                        // Province values are carried forward as well, because the district level
                        // returns all six values to its parent.
                        startActivityForResult(new Intent(ChooseRegionActivity.this, ChooseRegionActivity.class)
                                .putExtra("provinceCode", provinceCode)
                                .putExtra("province", province)
                                .putExtra("cityCode", data.get(position - 1).getId())
                                .putExtra("city", data.get(position - 1).getName())
                                .putExtra("type", TYPE_DISTRICT), 111);
                        break;

                    case TYPE_DISTRICT:
                        // The deepest level records the pick and returns at once, without opening
                        // another level.
                        districtCode = data.get(position - 1).getId();
                        district = data.get(position - 1).getName();
                        setResult();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reads the values of the levels above from the intent and shows them in the header text
     * views. The province level has nothing above it, so it reads nothing.
     */
    private void initByType() {
        switch (type) {
            case TYPE_CITY:
                provinceCode = getIntent().getStringExtra("provinceCode");
                province = getIntent().getStringExtra("province");
                Log.e("[]", "initByType provinceCode = " + provinceCode + " province = " + province);
                tvProvince.setText(province);
                break;

            case TYPE_DISTRICT:
                provinceCode = getIntent().getStringExtra("provinceCode");
                province = getIntent().getStringExtra("province");
                cityCode = getIntent().getStringExtra("cityCode");
                city = getIntent().getStringExtra("city");
                tvProvince.setText(province);
                tvCity.setText(city);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the resource and element name for the current level. Any exception from parsing is
     * caught and printed, so the screen still opens with whatever readXml built.
     */
    private void loadDataFromXml() {
        try {
            switch (type) {
                case TYPE_PROVINCE:
                    readXml(R.xml.provinces, "Province");
                    break;
                case TYPE_CITY:
                    readXml(R.xml.cities, "Citiy");
                    break;
                case TYPE_DISTRICT:
                    readXml(R.xml.districts, "District");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the pull-parser events. At START_TAG, an element named field with a matching parent id
     * is built into temp, and the END_TAG of the same name appends it to data. Attributes are read
     * by position, not by name. For example, at the city level with provinceCode "11", a Citiy
     * element whose third attribute trims to "11" is kept, and any other leaves temp null and is
     * skipped. Only the parent id is trimmed before comparing; id and name are stored as read.
     */
    public final void readXml(int resID, String field) throws Exception {
        RegionInfo temp = null;

        XmlPullParser parser = getResources().getXml(resID);
        int eventType = parser.getEventType();
        Log.e("[]", "type = " + type);

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    data = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals(field)) {
                        // attributes: 0 = id, 1 = name, 2 = parent id
                        boolean add = true;
                        switch (type) {
                            case TYPE_CITY:
                                if (!parser.getAttributeValue(2).trim().equals(provinceCode))
                                    add = false;
                                break;
                            case TYPE_DISTRICT:
                                if (!parser.getAttributeValue(2).trim().equals(cityCode))
                                    add = false;
                                break;
                            default:
                                break;
                        }
                        if (add) {
                            temp = new RegionInfo();
                            temp.setId(parser.getAttributeValue(0));
                            temp.setName(parser.getAttributeValue(1));
                            temp.setParentid(parser.getAttributeValue(2));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // temp is null for filtered-out elements, so they never reach the list.
                    // Resetting temp keeps one element from being added twice.
                    if (parser.getName().equals(field) && temp != null) {
                        data.add(temp);
                        temp = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The parameter data shadows the list field here. A cancelled child leaves this level open so
     * the user can pick again. A successful child's values are copied and forwarded at once,
     * closing this level too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            district = data.getStringExtra("district");
            provinceCode = data.getStringExtra("provinceCode");
            cityCode = data.getStringExtra("cityCode");
            districtCode = data.getStringExtra("districtCode");
            setResult();
        }
    }

    /**
     * Returns the intent that started this activity, so its original extras travel back along with
     * the six values. The two-argument setResult it calls is the Activity method, not this
     * overload.
     */
    private void setResult() {
        Intent intent = getIntent();
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("provinceCode", provinceCode);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("districtCode", districtCode);
        setResult(RESULT_OK, intent);
        finish();
    }
}
