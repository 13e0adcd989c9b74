/*
 * Runs the Android screen that turns an existing customer order into a signed contract. It takes
 * the order, prefilled amount, attached contract images and store designer lists from the
 * launching intent, and fills the form from them. New contract photos go through the image picker
 * and the OSS uploader. The resulting URLs collect in pictures, while selImageList holds the same
 * images for the grid adapter. On save the form is validated and sent with addContract. Result
 * events then arrive in onEventMainThread in a fixed chain: an OpResult triggers updateGoodsInfo,
 * and an UpdateGoodsInfoResult updates the cached order detail, sets RESULT_OK and closes the
 * screen.
 */
package com.zenrotor.zenrotor.customer;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.pickerview.TimePickerView;
import com.zenrotor.zenrotor.comm.view.pickerview.Util;
import com.zenrotor.zenrotor.customer.adapter.ImagePickerAdapter;
import com.zenrotor.zenrotor.customer.model.ArgsUpdateOrder;
import com.zenrotor.zenrotor.customer.model.ContractUriItem;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.UpdateGoodsInfoResult;
import com.zenrotor.zenrotor.manager.UploadOssManager;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.zenrotor.zenrotor.store.model.TagInfo;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.jph.takephoto.model.TResult;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加订单客户
 */
@ContentView(R.layout.activity_add_contract)
public class AddContractActivity extends BaseTakePhotoActivity
		implements ImagePickerAdapter.OnRecyclerViewItemClickListener
{
	@ViewInject(R.id.tvSelectGoodHint)
	private TextView tvSelectGoodHint;

	@ViewInject(R.id.etTotalAmount)
	private EditTextWithDel etTotalAmount;
	@ViewInject(R.id.etMemo)
	private EditTextWithDel etMemo;

	@ViewInject(R.id.tvMesureDate)
	private TextView tvMesureDate;
	@ViewInject(R.id.layoutMesureDate)
	private LinearLayout layoutMesureDate;
	@ViewInject(R.id.layoutGoodsContent)
	private LinearLayout layoutGoodsContent;
	@ViewInject(R.id.layoutContactGood)
	private LinearLayout layoutContactGood;
	@ViewInject(R.id.tvNextService)
	private TextView tvNextService;
	@ViewInject(R.id.layoutNextService)
	private LinearLayout layoutNextService;

	/**
	 * Target view for the tag picker; TagInfo events are dropped while this is null, and checkTag
	 * resets it to null once its sheet is picked from or dismissed.
	 */
	private TextView actcionText;

	@ViewInject(R.id.titleView)
	private TitleView titleView;
	@ViewInject(R.id.tvSave)
	private TextView tvSave;
	@ViewInject(R.id.tvTip)
	private TextView tvTip;
	private String clientID;
	private String storeID;
	@ViewInject(R.id.rbLeft)
	private RadioButton rbLeft;
	@ViewInject(R.id.rbRight)
	private RadioButton rbRight;
	@ViewInject(R.id.rgMenu)
	private RadioGroup rgMenu;
	@ViewInject(R.id.tvDesignerName)
	private TextView tvDesignerName;

	/**
	 * Order detail read from ACache in saveData, edited to match the submitted form, and written
	 * back under the same key after the goods update succeeds; null when the cache has no entry.
	 */
	OrderInfo mCachedOrderInfo;

	/**
	 * Contract images already on the server, passed in by the caller; when present they seed
	 * pictures.
	 */
	private ArrayList<ContractUriItem> contract;
	private String imgUrl;
	private String imgUrlBig;

	/**
	 * Display list for the grid; dispatchDeleteFile expects it to stay index-aligned with
	 * pictures.
	 */
	private ArrayList<ImageItem> selImageList = new ArrayList<>();  //当前选择的所有图片
	private ImagePickerAdapter adapter;
	/**
	 * Grid capacity, also used to cap each pick: with 3 images shown, the picker may add 5 - 3 = 2
	 * more.
	 */
	private int maxImgCount = 5;

	// 最后一项item为添加按钮
	public static final int IMAGE_ITEM_ADD = -1;
	/**
	 * 选择图片请求码
	 */
	public static final int REQUEST_CODE_SELECT = 100;
	public static final int REQUEST_CODE_PREVIEW = 101;
	/**
	 * 定义一个回传选择的商品返回码
	 **/
	public static final int REQUEST_CODE_PICKGOOD = 0x40;
	/**
	 * Uploads still outstanding: set to the batch size in uploadFile and decremented once per
	 * returned URL or UploadFileResult event; at zero the UploadFileResult branch rebuilds the
	 * grid.
	 */
	private int mLoadingCount = 0;
	@ViewInject(R.id.layoutApplyComplete)
	private RelativeLayout layoutApplyComplete;
	/**
	 * Server URLs of the contract images, sent with the contract; saveData refuses to submit while
	 * it is empty.
	 */
	private ArrayList<ContractUriItem> pictures = new ArrayList<>();

	@ViewInject(R.id.layoutDesigner)
	private LinearLayout layoutDesigner;
	@ViewInject(R.id.layoutDeSignerName)
	private LinearLayout layoutDeSignerName;

	private String dignames, digusernames;

	/**
	 * Together with the order's pending flag, decides whether layoutApplyComplete is shown.
	 */
	private boolean mNeedInstall = true;

	private OrderInfo orderInfo;
	/**
	 * Date-only string chosen for the next follow-up; stays null if no date is picked and is sent
	 * as is.
	 */
	private String nextServiceDate;
	/**
	 * Goods picked in PickGoodActivity; handed back to it for preselection and sent by
	 * updateGoodsInfo after the contract is accepted.
	 */
	private ArrayList<GoodsInfo> goods = new ArrayList<>();
	/**
	 * Prefilled order amount; 0 means the amount field is left empty.
	 */
	private int ordMoney;

	@Override
	public void initView()
	{
		storeID = getIntent().getStringExtra("storeID");
		clientID = getIntent().getStringExtra("clientID");
		// The intent must carry orderInfo, since it is dereferenced without a null check here, in
		// setViewData and in saveData.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		contract = (ArrayList<ContractUriItem>) getIntent().getSerializableExtra("contract");
		ordMoney = getIntent().getIntExtra("ordMoney", 0);
		mNeedInstall = getIntent().getBooleanExtra("mNeedInstall", true);
		dignames = getIntent().getStringExtra("dignames");
		digusernames = getIntent().getStringExtra("digusernames");
		tvTip.setText("保存后该客户将变更为订单客户~");
		titleView.setTitleAndBack("签单", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		addClickListener(tvSave, tvNextService, layoutDeSignerName, layoutMesureDate, layoutContactGood);
		if (contract != null)
		{
			// pictures then starts with the contract images already uploaded, so initWidget can
			// show them in the grid.
			pictures = contract;
		}
		Log.d("qkx", "mNeedInstall = " + mNeedInstall + " orderInfo.getIsPending() = " + orderInfo.getIsPending());
		// The completion area appears only when no install is needed and the order is not pending,
		// e.g. mNeedInstall=false with isPending=0; otherwise it is hidden.
		if (!mNeedInstall && orderInfo.getIsPending() != 1)
		{
			layoutApplyComplete.setVisibility(View.VISIBLE);
		}
		else
		{
			layoutApplyComplete.setVisibility(View.GONE);
		}
		// The left radio shows the next-follow-up row and the right one hides it; saveData
		// requires a date only while the row is visible and maps rbLeft to isSingleEnd 0.
		rbLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				layoutNextService.setVisibility(View.VISIBLE);
			}
		});
		rbRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				layoutNextService.setVisibility(View.GONE);
			}
		});
		// setViewData runs before initWidget, and initWidget relies on pictures having been seeded
		// above.
		setViewData();
		initWidget();
	}


	private void initWidget()
	{
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// Rebuilds the grid list from pictures; these items carry URLs but no local path, so
		// dispatchDeleteFile matches them by big URL.
		selImageList = new ArrayList<>();
		//  本界面显示时  已上传到服务器的图片要同时显示到列表
		if (pictures != null)
		{
			for (int i = 0; i < pictures.size(); i++)
			{
				ImageItem imageItem = new ImageItem();
				imageItem.setPictureUrl(pictures.get(i).getContractUrl());
				imageItem.setPictureUrlBig(pictures.get(i).getContractUrlBig());
				Log.d("qkx", "Add follow pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getContractUrlBig());
				selImageList.add(imageItem);
			}
		}

		// The adapter reports its add tile as position IMAGE_ITEM_ADD, which onItemClick turns
		// into the photo source sheet.
		adapter = new ImagePickerAdapter(this, selImageList, maxImgCount,false);
		adapter.setOnItemClickListener(this);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(View view, int position)
	{
		if (position != IMAGE_ITEM_ADD)
		{
			// Opens the preview/delete screen on the tapped image; the trimmed list comes back as
			// RESULT_CODE_BACK under REQUEST_CODE_PREVIEW.
			Intent intent = new Intent(AddContractActivity.this, ImagePreviewDelActivity.class);
			intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
			intent.putExtra("selected_image_position", position);
			intent.putExtra("extra_from_items", true);
			startActivityForResult(intent, REQUEST_CODE_PREVIEW);
		}
		else
		{
			// 点击添加照片
			List<String> names = new ArrayList();
			names.add("拍照");
			names.add("相册");

			showPhotoDialog1();
		}
	}


	private void setViewData()
	{
		// The designer section shows if either the store lists or the order itself name a
		// designer; the view text holds the display name and its tag holds the username.
		if ((!TextUtils.isEmpty(dignames) && !TextUtils.isEmpty(digusernames)) ||
				(!TextUtils.isEmpty(orderInfo.getDigname()) && !TextUtils.isEmpty(orderInfo.getDigusername())))
		{
			layoutDesigner.setVisibility(View.VISIBLE);

			// An existing order designer wins; otherwise a designer is preselected only when the
			// store has exactly one, e.g. dignames "A" with digusernames "a", while "A,B" leaves
			// the choice to the user.
			if (!TextUtils.isEmpty(orderInfo.getDigname()) && !TextUtils.isEmpty(orderInfo.getDigusername()))
			{
				tvDesignerName.setText(orderInfo.getDigname());
				tvDesignerName.setTag(orderInfo.getDigusername());
			}
			else if (!TextUtils.isEmpty(dignames) && !TextUtils.isEmpty(digusernames) &&
					dignames.split(",").length == 1 && digusernames.split(",").length == 1)
			{
				tvDesignerName.setText(dignames.split(",")[0]);
				tvDesignerName.setTag(digusernames.split(",")[0]);
			}
			// A measure date of 0 means none; a formatting failure is only logged and leaves the
			// field empty.
			if (orderInfo.getMeasureDate() != 0L)
			{
				try
				{
					tvMesureDate.setText(CommonUtils.longToString(orderInfo.getMeasureDate(), getString(R.string.date_format)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

		}
		else
		{
			layoutDesigner.setVisibility(View.GONE);
		}

		setInfo(this, orderInfo.getCphone(), orderInfo.getStoreID());
		etMemo.setText(orderInfo.getMemo());
		// An amount of 0 leaves the field blank, so the user has to enter one before saving.
		if (ordMoney != 0)
			etTotalAmount.setText(ordMoney + "");
	}

	private void showPhotoDialog1()
	{
		String[] names = {"拍照", "相册"};
		final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, names, null);
		actionSheetDialog.isTitleShow(false);
		actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL()
		{
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				actionSheetDialog.dismiss();
				if (position == 0)
				{
					//拍照按钮
					ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
					Intent intent = new Intent(AddContractActivity.this, ImageGridActivity.class);
					intent.putExtra("TAKE", true); // 是否是直接打开相机
					startActivityForResult(intent, REQUEST_CODE_SELECT);
				}
				else
				{
					// 相册选择按钮
					ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
					Intent intent = new Intent(AddContractActivity.this, ImageGridActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SELECT);
				}
			}
		});

		actionSheetDialog.show();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
			case R.id.tvSave:
				saveData();
				break;
			case R.id.layoutDeSignerName:
				// Users whose role is 4 cannot open the designer picker.
				if(getUserInfo() != null && getUserInfo().getRole() == 4)
				return;
				pickDesigner();
				break;
			case R.id.layoutMesureDate:
				showTimeDialog();
				break;
			case R.id.layoutContactGood:
				// Sends the current goods as "list" so the picker can preselect them; the reply is
				// handled under REQUEST_CODE_PICKGOOD.
				Intent intent = new Intent(this, PickGoodActivity.class);
				intent.putExtra("from",1);
				intent.putExtra("list", goods);
				startActivityForResult(intent, REQUEST_CODE_PICKGOOD);
				break;
			case R.id.tvNextService:
				showDateTimeDialog(this, tvNextService, new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
					{
						// Only year, month and day are set; the time of day left from getInstance
						// is dropped by the date-only format.
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						nextServiceDate = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));

						tvNextService.setText(nextServiceDate);
					}
				});
				setMinDate(System.currentTimeMillis());
				break;
		}
	}

	private void showTimeDialog()
	{
		// Starts the picker at the current field value, or at now when the field is empty; the
		// same format is used to parse it back, and on a parse failure no picker is shown.
		String format = getString(R.string.date_format);
		String date = tvMesureDate.getText().toString();
		if (TextUtils.isEmpty(date))
		{
			try
			{
				date = CommonUtils.longToString(System.currentTimeMillis(), getString(R.string.date_format));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			Date mSelectDate = new SimpleDateFormat(getString(R.string.date_format)).parse(date);
			Util.alertTimerPicker(this, TimePickerView.Type.ALL, format, mSelectDate, new Util.TimerPickerCallBack()
			{
				@Override
				public void onTimeSelect(String date)
				{
					// The picked string is stored unchanged; saveData later parses it with the
					// same date_format.
					tvMesureDate.setText(date);
					Log.d("qkx", "date = " + date);
				}

				@Override
				public void onDismiss()
				{

				}
			});
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 选择设计师
	 */
	private void pickDesigner()
	{
		// dignames and digusernames are parallel comma lists whose entries must match one-for-one,
		// so that a sheet position picks the matching username.
		if (TextUtils.isEmpty(dignames) || TextUtils.isEmpty(digusernames))
		{
			CustomToastUtils.getInstance().showToast(this, "本店暂无设计师~");
			return;
		}
		Log.d("qkx", "dignames = " + dignames + " digusernames = " + digusernames);
		// Appends a clear-selection row to both lists: for "A,B" and "a,b" the rows are A, B and
		// clear, and position 2 maps to "CLEAR", which empties the name and its tag.
		String unCheck = ",取消选中的设计师";
		final String[] dignameData = (dignames + unCheck).split(",");
		String check = ",CLEAR";
		final String[] digusernameData = (digusernames + check).split(",");
		if (dignameData == null || digusernameData == null ||
				dignameData.length <= 0 || digusernameData.length <= 0)
		{
			return;
		}
		final ActionSheetDialog dialog = new ActionSheetDialog(this, dignameData, null);
		dialog.isTitleShow(false);
		dialog.setOnOperItemClickL(new OnOperItemClickL()
		{
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if ("CLEAR".equals(digusernameData[position]))
				{
					tvDesignerName.setText("");
					tvDesignerName.setTag(null);
				}
				else
				{
					tvDesignerName.setText(dignameData[position]);
					tvDesignerName.setTag(digusernameData[position]);
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void takeFail(TResult result, String msg)
	{
		super.takeFail(result, msg);
	}

	@Override
	public void takeCancel()
	{
		super.takeCancel();
	}

	@Override
	public void onEventMainThread(Object bean)
	{
		super.onEventMainThread(bean);
		if (bean instanceof TagInfo)
		{
			dismissProgressDialog();
			TagInfo tagInfo = (TagInfo) bean;
			if (actcionText == null) return;
			if (verResult(tagInfo))
			{
				checkTag(tagInfo.getLists(), actcionText);
				return;
			}
			CustomToastUtils.getInstance().showToast(this, tagInfo.getErrmsg());
		}
		else if(bean instanceof OpResult)
		{
			dismissProgressDialog();
			OpResult opResult = (OpResult)bean;
			// The contract was accepted, so the goods list is now sent for the same order number
			// under a new progress dialog.
			if(verResult(opResult))
			{
				showProgressDialog(R.string.loadingMsg);
				HttpRequestOrderInfo.updateGoodsInfo(this, orderInfo.getOrderno(), goods);
			}
			else
			{
				CustomToastUtils.getInstance().showToast(this, opResult.getErrmsg());
			}
		}
		else if (bean instanceof UploadFileResult)
		{
			UploadFileResult uploadFileResult = (UploadFileResult) bean;
			// Each upload result counts down the outstanding uploads whether it succeeded or not;
			// only successes add a URL pair to pictures.
			mLoadingCount--;
			if (verResult(uploadFileResult))
			{
				imgUrl = uploadFileResult.getSmallUrl();
				imgUrlBig = uploadFileResult.getBigUrl();
				ContractUriItem item = new ContractUriItem();
				item.setContractUrl(imgUrl);
				item.setContractUrlBig(imgUrlBig);
				pictures.add(item);
			}
			Log.d("qkx", "UploadFileResult mLoadingCount = " + mLoadingCount);
			// When the last upload reports, the grid is rebuilt from pictures so it shows exactly
			// the images that reached the server.
			if (mLoadingCount == 0)
			{
				selImageList = new ArrayList<>();
				if (pictures != null)
				{
					for (int i = 0; i < pictures.size(); i++)
					{
						ImageItem imageItem = new ImageItem();
						imageItem.setPictureUrl(pictures.get(i).getContractUrl());
						imageItem.setPictureUrlBig(pictures.get(i).getContractUrlBig());
						Log.d("qkx", "Add follow pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getContractUrlBig());
						selImageList.add(imageItem);
					}
					adapter.setImages(selImageList);
				}
				dismissProgressDialog();
			}
		}else if(bean instanceof UpdateGoodsInfoResult)
		{
			//修改商品结果
			if (mCachedOrderInfo != null)
			{
				// Goods are applied to the cached copy before the result is checked.
				mCachedOrderInfo.setGoodsInfo(goods);
			}
			dismissProgressDialog();
			UpdateGoodsInfoResult result = (UpdateGoodsInfoResult) bean;
			if(verResult(result)){
				Intent data = getIntent();
				data.putExtra("updateOrderType", true);
				data.putExtra("updateGoods", true);
				ACache aCache = ACache.get(this);
				// Writes the cached detail back under the same key that saveData read, prefix plus
				// username plus order number.
				aCache.put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno(), mCachedOrderInfo);

				// Returns the launching intent with updateOrderType and updateGoods set, so the
				// caller knows both were changed.
				setResult(RESULT_OK, data);
				finish();
			}else{
				CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
			}
		}
	}

	private void checkTag(List<TagInfo> tagInfos, final TextView tvTag)
	{
		// Shows label names as sheet rows; the picked row's label code is stored as the view's
		// tag.
		final String[] data = new String[tagInfos.size()];
		for (int i = 0; i < tagInfos.size(); i++)
		{
			data[i] = tagInfos.get(i).getLabelName();
		}

		final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, data, null);
		actionSheetDialog.isTitleShow(false);
		actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL()
		{
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				tvTag.setText(data[position]);
				tvTag.setTag(tagInfos.get(position).getLabelCode());
				actionSheetDialog.dismiss();
				actcionText = null;
			}
		});

		actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				actcionText = null;
			}
		});
		actionSheetDialog.show();
	}

	private void saveData()
	{

		// Checks run in a fixed order, and the first failing check shows its message and stops the
		// save.
		if (TextUtils.isEmpty(orderInfo.getCname()))
		{
			CustomToastUtils.getInstance().showToast(this, "请输入客户名称！");
			return;
		}

		if (layoutNextService.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvNextService.getText()))
		{
			CustomToastUtils.getInstance().showToast(this, "请选择下次跟进日期！");
			return;
		}

		if (!CommonUtils.isSimplePhone(orderInfo.getCphone()))
		{
			CustomToastUtils.getInstance().showToast(this, "请输入正确的客户电话！");
			return;
		}

		if (TextUtils.isEmpty(orderInfo.getCplot()))
		{
			CustomToastUtils.getInstance().showToast(this, "请输入客户住址！");
			return;
		}

		if (TextUtils.isEmpty(etTotalAmount.getText()))
		{
			CustomToastUtils.getInstance().showToast(this, "请输入订单总金额！");
			return;
		}

		// parseInt accepts only whole numbers within int range; any other text in the amount field
		// throws here.
		if (Integer.parseInt(etTotalAmount.getText().toString()) == 0)
		{
			CustomToastUtils.getInstance().showToast(this, "订单总金额不能为0!");
			return;
		}

		if (pictures == null || pictures.size() == 0)
		{
			CustomToastUtils.getInstance().showToast(this, "请先上传合同！");
			return;
		}

		// Designer and measure date must be set together or both left empty.
		if (!TextUtils.isEmpty(tvDesignerName.getText()) && TextUtils.isEmpty(tvMesureDate.getText()))
		{
			CustomToastUtils.getInstance().showToast(this, "请选择测量时间~");
			return;
		}

		if (!TextUtils.isEmpty(tvMesureDate.getText()) && TextUtils.isEmpty(tvDesignerName.getText()))
		{
			CustomToastUtils.getInstance().showToast(this, "请选择设计师~");
			return;
		}

		// Loads the cached order detail so it can be edited to match the submitted values; it may
		// be null, and then the edits below are skipped.
		mCachedOrderInfo = (OrderInfo) ACache.get(this).getAsObject("CACHE_CUSTOM_DETAIL" +
				getUserInfo().getUsername() +
				orderInfo.getOrderno());

		ArgsUpdateOrder args = new ArgsUpdateOrder();
		args.setContract(pictures);
		args.setMemo(etMemo.getText().toString().trim());
		args.setOrderno(orderInfo.getOrderno());
		args.setCname(orderInfo.getCname());
		args.setCphone(orderInfo.getCphone());
		args.setCplot(orderInfo.getCplot());
		args.setNextDate(nextServiceDate);
		args.setOrdMoney(Integer.parseInt(etTotalAmount.getText().toString()));
		args.setIsSingleEnd(rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 0 : 1);
		if (!TextUtils.isEmpty(tvDesignerName.getText()))
		{
			args.setDigname(tvDesignerName.getText().toString());
		}
		// A cleared designer has a null tag, so no username is sent in that case.
		if (tvDesignerName.getTag() != null && !TextUtils.isEmpty(tvDesignerName.getTag().toString()))
		{
			args.setDigusername(tvDesignerName.getTag().toString());
		}

		// Stays 0 when the field is empty or cannot be parsed, and then no measure date is set on
		// the request.
		long measureDateLong = 0L;
		try
		{
			measureDateLong = CommonUtils.stringToLong(tvMesureDate.getText().toString(), getString(R.string.date_format));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (measureDateLong != 0L)
		{
			args.setMeasureDate(measureDateLong);
		}

		if (mCachedOrderInfo != null)
		{
			mCachedOrderInfo.setNextDate(nextServiceDate);
			mCachedOrderInfo.setMemo(etMemo.getText().toString().trim());
			mCachedOrderInfo.setOrdMoney(Integer.parseInt(etTotalAmount.getText().toString()));
			// Marks the cached order with type 1 to match the contract being saved.
			mCachedOrderInfo.setOrderType(1);
		}

		showProgressDialog(R.string.submitMsg);
		// The server reply arrives as an OpResult in onEventMainThread.
		HttpRequestOrderInfo.addContract(this, args);
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 上传图片
	 */
	private void uploadFile(boolean isUpload)
	{
		// Uploads the local paths of the latest picker result; isUpload only chooses the progress
		// message.
		if (images != null && images.size() > 0)
		{
			if (isUpload)
			{
				showProgressDialog("正在上传，请稍等！");
			}
			else
			{
				showProgressDialog("正在加载，请稍等！");
			}

			mLoadingCount = images.size();

			List<String> imgList = new ArrayList<>();
			for (int i = 0; i < mLoadingCount; i++)
			{
				imgList.add(images.get(i).path);
			}
			UploadOssManager.getInstance().uploadFile(this, imgList, new UploadOssManager.OnUploadOssListener()
			{
				@Override
				public void onUploadSuccess(String imgUrls)
				{
					// The success callback gets the uploaded URLs as one comma-joined string; each
					// URL becomes a pictures entry and a grid item, keeping both lists the same
					// length.
					String[] urls = imgUrls.split(",");
					for (String url : urls)
					{
						mLoadingCount--;
						ContractUriItem item = new ContractUriItem();
						item.setContractUrlBig(url);
						item.setContractUrl(UploadOssManager.getImgSmallUrl(url));
						pictures.add(item);

						ImageItem imageItem = new ImageItem();
						imageItem.setPath(url);
						imageItem.setPictureUrl(url);
						imageItem.setPictureUrlBig(UploadOssManager.getImgSmallUrl(url));
						selImageList.add(imageItem);
					}

					adapter.setImages(selImageList);

					dismissProgressDialog();
				}

				@Override
				public void onUploadStart()
				{

				}

				@Override
				public void onUploadFiled()
				{
					// On failure only the dialog closes; nothing is added to pictures or the grid.
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * Latest list returned by the picker or by the preview screen; read by uploadFile and
	 * dispatchDeleteFile.
	 */
	ArrayList<ImageItem> images = null;

	/**
	 * Mirrors deletions made in the preview onto pictures by comparing the old grid list with the
	 * returned one, so it must run before selImageList is replaced.
	 */
	private void dispatchDeleteFile()
	{
		if (images == null || pictures == null)
		{
			return;
		}

		// 如果所有图片都删除了，清空所有图片地址
		if (images.size() == 0)
		{
			pictures.clear();
			return;
		}

		// Index-based removal is only correct while pictures and selImageList line up one-to-one;
		// otherwise pictures is left unchanged.
		if (pictures.size() != selImageList.size())
		{
			return;
		}

		// Walks backwards so that removing index i does not shift entries still to be checked.
		for (int i = selImageList.size() - 1; i >= 0; i--)
		{
			String path = selImageList.get(i).path;
			String pictureUrlBig = selImageList.get(i).getPictureUrlBig();
			boolean isDelete = true;
			for (int j = 0; j < images.size(); j++)
			{
				// Matches by local path when both items have one, otherwise by big URL. Example:
				// with the grid [X,Y,Z] and the returned list [X,Z], Y finds no match and
				// pictures.remove(1) runs.
				if (path != null && images.get(j).path != null)
				{
					if (path.equals(images.get(j).path))
					{
						isDelete = false;
					}
				}
				else if (pictureUrlBig != null && images.get(j).getPictureUrlBig() != null)
				{
					if (pictureUrlBig.equals(images.get(j).getPictureUrlBig()))
					{
						isDelete = false;
					}
				}
			}

			if (isDelete)
			{
				pictures.remove(i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The goods result replaces the whole selection and rebuilds its rows; an empty result
		// restores the hint text, and RESULT_OK needs a non-null data intent carrying "list".
		if (requestCode == REQUEST_CODE_PICKGOOD)
		{
			if (resultCode == RESULT_OK)
			{
				goods.clear();
				layoutGoodsContent.removeAllViews();
				ArrayList<GoodsInfo> goodsInfos = (ArrayList<GoodsInfo>) data.getSerializableExtra("list");
				if (!goodsInfos.isEmpty())
				{
					tvSelectGoodHint.setText("");
					for (GoodsInfo goodsInfo : goodsInfos)
					{
						goods.add(goodsInfo);

						View itemView = View.inflate(this, R.layout.view_pick_good_selected_item, null);

						((TextView) itemView.findViewById(R.id.tvCategoryName)).setText("[" + goodsInfo.getGoodsTypeName() + "]");
						((TextView) itemView.findViewById(R.id.tvName)).setText(goodsInfo.getGoodsName());
						((TextView) itemView.findViewById(R.id.etGoodNumber)).setText("x" + goodsInfo.getNumbers() + goodsInfo.getUnit());
						layoutGoodsContent.addView(itemView);
					}
				}
				else
				{
					tvSelectGoodHint.setText("选择商品");
				}
			}
			return;
		}
		// RESULT_CODE_ITEMS is the result code the picker returns with newly chosen images;
		// RESULT_CODE_BACK is the code returned from the preview with the remaining list.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS)
		{
			// The newly chosen images are not yet in the grid; uploadFile adds them once their
			// URLs come back.
			if (data != null && requestCode == REQUEST_CODE_SELECT)
			{
				images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				if (images != null)
				{
					Log.d("qkx", "REQUEST_CODE_SELECT newImages size = " + images.size());
				}
				else
				{
					Log.d("qkx", "REQUEST_CODE_SELECT newImages == null");
				}
				if (images != null)
				{
					adapter.setImages(selImageList);
				}

				uploadFile(true);             //上传文件
			}
		}
		else if (resultCode == ImagePicker.RESULT_CODE_BACK)
		{
			// The preview returns the images the user kept; pictures is trimmed first, and then
			// the grid list is replaced with the returned list.
			if (data != null && requestCode == REQUEST_CODE_PREVIEW)
			{
				images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
				if (images != null)
				{
					Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages size = " + images.size());
				}
				else
				{
					Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages == null");
				}

				dispatchDeleteFile();

				if (images != null)
				{
					selImageList.clear();
					selImageList.addAll(images);

					adapter.setImages(selImageList);
				}
			}
		}
	}
}
