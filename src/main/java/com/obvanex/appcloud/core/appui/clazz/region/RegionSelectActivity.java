/*
 * Shows three cascading spinners for province, city and district, fed by RegionParser, and returns
 * the choice to the caller as a JSON string in the "result" extra. Selecting a province rebuilds
 * the city spinner, and a city selection rebuilds the district spinner, so lower indices are reset
 * before each lower level is reloaded. OK checks the recorded indices against each spinner's item
 * count; it either shows a toast or finishes with status 1 plus the three names. Cancel finishes
 * with status 0 only, and both buttons report RESULT_OK, so the caller must read "status" to tell
 * them apart.
 */
package com.obvanex.appcloud.core.appui.clazz.region;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.obvanex.appcloud.app_imusicapp4125.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionSelectActivity extends Activity {
	private Spinner mProvinceSpinner;
	private Spinner mCitySpinner;
	private Spinner mDistrictSpinner;

	private ArrayAdapter<String> mProvinceAdapter;
	private ArrayAdapter<String> mCityAdapter;
	private ArrayAdapter<String> mDistrictAdapter;

	private Button mBtnOk;
	private Button mBtnCancel;
	private Context mContext;
	private RegionParser mRegionParser;

	private String mStrProvince;
	private String mStrCity;
	private String mStrDistrict;

	/**
	 * Positions of the current selections, set by the selection callbacks and reset to -1 when a
	 * higher level changes; as boxed Integers they start out null.
	 */
	private Integer mProvinceIndex;
	private Integer mCityIndex;
	private Integer mDistrictIndex;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_region_selector);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		// Only the buttons are wired here; the spinners get their listeners in loadSpinner and in
		// the selection callbacks.
		registerListeners();
		// The parser must exist before loadSpinner, which asks it for the province list.
		mRegionParser = new RegionParser(this);
		loadSpinner();
	}

	private void registerListeners() {
		mBtnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isDistrictSelected, isCitySelected, isProvinceSelected;
				// Each level follows the same rule, based on its spinner's item count. With more
				// than one item the index must be above 0, with exactly one it must be 0, and with
				// none it must be 0 or less, which the -1 reset value passes. For example, a
				// district spinner with 5 items fails at index 0 and passes at index 2.
				int districtNum = mDistrictSpinner.getAdapter().getCount();
				if (districtNum > 1) {
					isDistrictSelected = mDistrictIndex > 0 ? true : false;
				} else {
					if (districtNum == 0) {
						isDistrictSelected = mDistrictIndex <= 0 ? true : false;
					} else {
						isDistrictSelected = mDistrictIndex == 0 ? true : false;
					}
				}
				int cityNum = mCitySpinner.getAdapter().getCount();
				if (cityNum > 1) {
					isCitySelected = mCityIndex > 0 ? true : false;
				} else {
					if (cityNum == 0) {
						isCitySelected = mCityIndex <= 0 ? true : false;
					} else {
						isCitySelected = mCityIndex == 0 ? true : false;
					}
				}
				int provinceNum = mProvinceSpinner.getAdapter().getCount();
				if (provinceNum > 1) {
					isProvinceSelected = mProvinceIndex > 0 ? true : false;
				} else {
					if (provinceNum == 0) {
						isProvinceSelected = mProvinceIndex <= 0 ? true : false;
					} else {
						isProvinceSelected = mProvinceIndex == 0 ? true : false;
					}
				}
				if (!isDistrictSelected || !isCitySelected
						|| !isProvinceSelected) {
					// The toast text asks the user to select complete information.
					Toast.makeText(mContext, "请选择完整信息", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				JSONObject result = new JSONObject();
				try {
					result.put("province",
							mStrProvince == null ? "" : mStrProvince);
					result.put("city", mStrCity == null ? "" : mStrCity);
					result.put("district", mStrDistrict == null ? ""
							: mStrDistrict);
					// Status 1 marks a confirmed choice; names not yet recorded are sent as empty
					// strings.
					result.put("status", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("result", result.toString());
				setResult(RESULT_OK, intent);
				finish();
			}

		});

		mBtnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONObject result = new JSONObject();
				try {
					// Only the status is sent here, so the caller gets no names on cancel.
					result.put("status", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("result", result.toString());
				setResult(RESULT_OK, intent);
				finish();

			}

		});
	}

	private void loadSpinner() {

		mProvinceSpinner = (Spinner) findViewById(R.id.province_spinner);
		mProvinceSpinner.setPromptId(R.string.province);
		mProvinceAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, mRegionParser.getProvinces());
		mProvinceAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mProvinceSpinner.setAdapter(mProvinceAdapter);

		mProvinceSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// A spinner reports its initial selection once its adapter is set, so this
						// also runs for the first province and cascades the loading of cities and
						// districts without user input.
						onProvinceSelected();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

	}

	public void onDistrictSelected() {
		mStrDistrict = mDistrictSpinner.getSelectedItem().toString();
		mDistrictIndex = mDistrictSpinner.getSelectedItemPosition();
	}

	public void onCitySelected() {
		mCityIndex = mCitySpinner.getSelectedItemPosition();
		// District state is cleared before the district spinner is rebuilt, so it is only filled
		// again by a selection in the new list.
		mDistrictIndex = -1;
		mStrDistrict = null;
		mStrCity = mCitySpinner.getSelectedItem().toString();
		mDistrictSpinner = (Spinner) findViewById(R.id.county_spinner);
		mDistrictSpinner.setPromptId(R.string.district);
		// getDistricts uses the province index recorded by onProvinceSelected, which therefore
		// must have run first.
		mDistrictAdapter = new ArrayAdapter<String>(mContext,
				R.layout.simple_spinner_item,
				mRegionParser.getDistricts(mProvinceIndex, mCityIndex));
		mDistrictAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mDistrictSpinner.setAdapter(mDistrictAdapter);
		mDistrictSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						onDistrictSelected();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	public void onProvinceSelected() {
		mProvinceIndex = mProvinceSpinner.getSelectedItemPosition();
		// Lower indices are reset to -1 before their spinners are rebuilt; mStrCity and
		// mStrDistrict keep their old text until the new lists report a selection.
		mCityIndex = -1;
		mDistrictIndex = -1;
		mStrProvince = mProvinceSpinner.getSelectedItem().toString();
		// The lower spinners are first looked up here, on the first province selection; the OK
		// handler reads their adapters, so it relies on this having run.
		mCitySpinner = (Spinner) findViewById(R.id.city_spinner);
		mDistrictSpinner = (Spinner) findViewById(R.id.county_spinner);

		mCitySpinner = (Spinner) findViewById(R.id.city_spinner);
		mCitySpinner.setPromptId(R.string.city);
		mCityAdapter = new ArrayAdapter<String>(mContext,
				R.layout.simple_spinner_item,
				mRegionParser.getCities(mProvinceIndex));
		mCityAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mCitySpinner.setAdapter(mCityAdapter);
		mCitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				onCitySelected();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}
}
