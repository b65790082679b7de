/*
 * A full-screen picker lets the user choose a province and then one of its cities, and posts the
 * chosen pair back as an event before closing. initData reads a DialogModel from cache and loads
 * provinces from the app cache in withhold mode, otherwise through CityXmlParser. It then restores
 * any earlier choice and shows the province list. One adapter and one backing list serve both
 * steps, and selectingProvince decides whether refreshList fills them with provinces or with the
 * cities at provincePosition. resultModel starts from the earlier values, is updated on each tap,
 * and is posted on a city tap, a close tap or the back key.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.dagongloan.util.CityXmlParser;
import com.dalvario.modules.dagongloan.util.DialogDataHelper;
import com.dalvario.modules.dagongloan.loanuserinfo.adapter.CompanyAddressAdapter;
import com.dalvario.modules.dagongloan.model.DialogModel;
import com.dalvario.modules.dagongloan.model.Province;
import com.dalvario.zhaogongzuowang.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CompanyAddressActivity extends CustomBaseActivity implements
		OnClickListener {

	private TextView tvSelectProvince, tvSelectCity;
	private View provinceSelectorView, citySelectorView, closeView;
	private AutoListView listView;
	private LinearLayout rootLayout;
	private TextView titleView;
	private List<DialogModel> listItems;
	private List<Province> provinces;
	private CompanyAddressAdapter addressAdapter;

	/**
	 * extraModel is the request read from cache and must not be null, as initData reads it at
	 * once; resultModel collects the answer that is posted back.
	 */
	private DialogModel extraModel, resultModel;

	/**
	 * These hold display names taken from the items' description text, not codes.
	 */
	private String provinceId, cityId;

	/**
	 * Index into provinces used to build the city list; it stays 0 until a province is restored or
	 * tapped.
	 */
	private int provincePosition;

	private int selectedProvinceIndex;

	/**
	 * True while provinces are listed; it picks both the tap branch and what refreshList loads.
	 */
	private boolean selectingProvince;

	@Override
	protected int getLayoutId() {
		return R.layout.dagongloan_loanuserinfo_company_address;
	}

	@Override
	protected void initViews() {
		overridePendingTransition(R.anim.lc_pop_enter, 0);
		tvSelectProvince = (TextView) findViewCached(R.id.userinfo_companyaddress_tv_select_province);
		closeView = findViewCached(R.id.userinfo_companyaddress_fl_close);
		tvSelectCity = (TextView) findViewCached(R.id.userinfo_companyaddress_tv_select_city);
		listView = (AutoListView) findViewCached(R.id.userinfo_companyaddress_alv_select);
		provinceSelectorView = findViewCached(R.id.userinfo_companyaddress_v_select_province);
		citySelectorView = findViewCached(R.id.userinfo_companyaddress_v_select_city);
		rootLayout = (LinearLayout) findViewCached(R.id.userinfo_companyaddress_ll);
		titleView = (TextView) findViewCached(R.id.tv_address_title);

	}

	@Override
	protected void initData() {

		resultModel = new DialogModel();

		extraModel = (DialogModel) getCache("dialogModel", true);
		// Province data comes from the app cache or from the bundled city XML
		if (extraModel.formWithHold) {
			provinces = (List<Province>) app.getCache("ProvinceCitys", true);
		} else {
			try {
				// On a parse failure the stack trace is printed and provinces stays null;
				// restoreSelection's loop checks for that null.
				provinces = CityXmlParser.parseProvinces(context);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Stretch the window to the full screen
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;
		window.setAttributes(layoutParams);
		// The top padding keeps the list in the lower part of the screen, for example 1920 / 3 +
		// 50 = 690 px on a 1920 px tall screen.
		rootLayout.setPadding(0, screenHeight / 3 + 50, 0, 0);

		// Must run before resultModel is filled, because it sets provinceId and cityId from
		// extraModel.
		restoreSelection();

		// Seeding with the earlier values means closing without a new pick posts the previous
		// selection.
		resultModel.provincesid = provinceId;
		resultModel.cityid = cityId;
		resultModel.CityCode = extraModel.CityCode;
		resultModel.ProvinceCode = extraModel.ProvinceCode;

		listItems = new ArrayList<DialogModel>();
		tvSelectProvince.setVisibility(View.VISIBLE);
		provinceSelectorView.setVisibility(View.VISIBLE);
		tvSelectCity.setVisibility(View.GONE);
		citySelectorView.setVisibility(View.GONE);
		listItems.addAll(DialogDataHelper.buildProvinceModels(provinces));
		addressAdapter = new CompanyAddressAdapter(
				listItems, R.layout.company_address_item);
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				if (listItems != null) {
					// A province tap switches to the city list, a city tap returns the result
					if (selectingProvince) {
						// The model's own position field, not the list position, gives the index
						// used later for the city list.
						provinceId = listItems.get(position).description;
						provincePosition = listItems.get(position).position;
						tvSelectProvince.setText(provinceId);
						// The city text is cleared, but cityId keeps its old value until a city is
						// tapped.
						tvSelectCity.setText("");
						tvSelectCity.setHint("请选择");
						provinceSelectorView.setVisibility(View.GONE);
						tvSelectCity.setVisibility(View.VISIBLE);
						citySelectorView.setVisibility(View.VISIBLE);
						selectingProvince = false;
						if (extraModel.formWithHold) {
							selectedProvinceIndex = position;
							// The list position is used directly as an index into provinces, so
							// the province list must keep the order of provinces.
							resultModel.ProvinceCode = provinces.get(position).code;
						}
						refreshList();
					} else {
						cityId = listItems.get(position).description;
						resultModel.provincesid = provinceId;
						resultModel.cityid = cityId;
						if (extraModel.formWithHold) {

							// selectedProvinceIndex is set by a province tap in this screen or
							// from the restored province, and otherwise keeps its default of 0.
							resultModel.CityCode = provinces
									.get(selectedProvinceIndex).citys
									.get(position).code;
						}

						// The result is posted only after both names are set, and the screen then
						// closes.
						postEvent(resultModel);
						finish();
					}
				}
			}
		});
		selectingProvince = true;
		refreshList();
		setOnClickListeners(this, tvSelectProvince, closeView, tvSelectCity);

	}

	private void refreshList() {
		// The adapter receives the step and the current names before its list is refilled.
		addressAdapter.setSelection(selectingProvince, provinceId, cityId);
		if (selectingProvince) {
			listItems.clear();
			listItems.addAll(DialogDataHelper.buildProvinceModels(provinces));
			addressAdapter.notifyDataSetChanged();
		} else {
			// Only the city list slides in, over 300 ms; the province list appears without
			// animation.
			Animation a = AnimationUtils.loadAnimation(this,
					R.anim.dgq_in_from_right);
			a.setDuration(300);
			listView.setAnimation(a);
			listItems.clear();
			listItems.addAll(DialogDataHelper.buildCityModels(provinces,
					provincePosition));
			addressAdapter.notifyDataSetChanged();
		}
	}

	private void restoreSelection() {

		if (extraModel.provincesid != null && !"".equals(extraModel.provincesid)) {
			provinceId = extraModel.provincesid;
			tvSelectProvince.setText(extraModel.provincesid);
			// Provinces are matched by name; if none matches, both indexes keep their earlier
			// values.
			for (int i = 0; provinces != null && i < provinces.size(); i++) {
				if (provinceId.equals(provinces.get(i).name)) {
					provincePosition = i;
					selectedProvinceIndex = i;
					break;
				}
			}
		}
		if (extraModel.cityid != null && !"".equals(extraModel.cityid)) {
			cityId = extraModel.cityid;
			tvSelectCity.setText(extraModel.cityid);
		}
		if (extraModel.formWithHold) {
			titleView.setText("开户省市");
		} else {
			titleView.setText("公司城市");
		}

	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation pairs with the enter animation set in initViews.
		overridePendingTransition(0, R.anim.lc_pop_exit);
	}

	@Override
	public void onBackPressed() {
		// This path closes without posting resultModel.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			postEvent(resultModel);
			finish();
		}
		// Returning true marks every key-down as handled, not only back.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_companyaddress_fl_close:
			postEvent(resultModel);
			finish();
			break;
		case R.id.userinfo_companyaddress_tv_select_province:
			// The city header stays visible so the user can switch back to the city step.
			tvSelectProvince.setVisibility(View.VISIBLE);
			provinceSelectorView.setVisibility(View.VISIBLE);
			tvSelectCity.setVisibility(View.VISIBLE);
			citySelectorView.setVisibility(View.GONE);
			selectingProvince = true;
			refreshList();
			break;
		case R.id.userinfo_companyaddress_tv_select_city:
			// This lists the cities of the current provincePosition even if no province was tapped
			// on this screen.
			provinceSelectorView.setVisibility(View.GONE);
			tvSelectCity.setVisibility(View.VISIBLE);
			citySelectorView.setVisibility(View.VISIBLE);
			selectingProvince = false;
			refreshList();
			break;
		default:
			break;
		}

	}
}
