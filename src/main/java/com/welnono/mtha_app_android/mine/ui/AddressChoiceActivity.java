/*
 * Three-level address picker. Choosing a province fills the city list and empties the district
 * list, and choosing a city fills the district list. Choosing a district returns the province,
 * city and district names and the zip code with result code 2, then closes. The lookup maps and
 * current-selection fields come from AddressBaseActivity and are filled by initProvinceDatas in
 * setUpData. Each list gets a fresh ProvinceTextAdapter whenever its parent selection changes.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.adapter.ProvinceTextAdapter;

/**
 * Activity class for province,city and area.
 */
public class AddressChoiceActivity extends AddressBaseActivity implements
		View.OnClickListener {

	private ListView mViewProvince;
	private ListView mViewCity;
	private ListView mViewDistrict;

	private ProvinceTextAdapter textAdapter;
	private ProvinceTextAdapter textCityAdapter;
	private ProvinceTextAdapter textDisAdapter;
	private String cities[];
	private String areas[];

	private Context context;

	private ImageButton btn_quit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_choice);

		// setUpViews must run first because it assigns context, which setUpData passes to the
		// adapter.
		setUpViews();
		setUpData();
		setUpListener();
	}

	private void setUpListener() {
		btn_quit.setOnClickListener(this);
		mViewProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A new province resets the lower levels: the cities are rebuilt and
				// updateAreas(0) detaches the district adapter.
				mCurrentProviceName = mProvinceDatas[position];
				textAdapter.change(position);
				textAdapter.notifyDataSetChanged();
				updateCities();
				updateAreas(0);
			}
		});
	}

	/**
	 * 初始化方法
	 */
	private void setUpData() {
		initProvinceDatas();
		textAdapter = new ProvinceTextAdapter(context, mProvinceDatas);
		mViewProvince.setAdapter(textAdapter);
	}

	/**
	 * 初始化UI对象
	 */
	private void setUpViews() {
		context = this;
		mViewProvince = (ListView) findViewById(R.id.id_province);
		mViewCity = (ListView) findViewById(R.id.id_city);
		mViewDistrict = (ListView) findViewById(R.id.id_district);
		btn_quit = (ImageButton) findViewById(R.id.btn_quit);
	}

	/**
	 * updateCities 根据省份的选择改变地址数据
	 */
	private void updateCities() {
		cities = mCitisDatasMap.get(mCurrentProviceName);
		// A province without cities gets one blank row, so the list and its click listener still
		// work, and picking that row sets the city name to an empty string.
		if (cities == null) {
			cities = new String[] { "" };
		}
		textCityAdapter = new ProvinceTextAdapter(context, cities);
		mViewCity.setAdapter(textCityAdapter);
		mViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mCurrentCityName = cities[position];
				textCityAdapter.change(position);
				textCityAdapter.notifyDataSetChanged();
				updateAreas(1);
			}
		});
	}

	/**
	 * 地级市级地区的变换
	 * @param type 0 省会更新， 1 市级更新
	 */
	private void updateAreas(int type) {
		// 如果是省级更新，则把地址级设为null
		if (type == 0) {
			// A null adapter clears the district column until a city is picked.
			textDisAdapter = null;
		} else {
			areas = mDistrictDatasMap.get(mCurrentCityName);

			if (areas == null) {
				// A city without districts shows one blank row; picking it returns an empty
				// district name.
				areas = new String[] { "" };
			}
			textDisAdapter = new ProvinceTextAdapter(context, areas);
		}

		mViewDistrict.setAdapter(textDisAdapter);
		mViewDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mCurrentDistrictName = areas[position];
				// The zip code is looked up by district name alone.
				mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
				textDisAdapter.change(position);
				textDisAdapter.notifyDataSetChanged();
				showSelectedResult();
			}
		});
	}

	/**
	 * 更新结果
	 */
	private void showSelectedResult() {
		Intent intent = new Intent();
		intent.putExtra("proviceName", mCurrentProviceName);
		intent.putExtra("cityName", mCurrentCityName);
		intent.putExtra("districtName", mCurrentDistrictName);
		intent.putExtra("zipCode", mCurrentZipCode);
		setResult(2, intent);
		finish();
	}

	/**
	 * Only the close button is wired to this listener, and finishing here sets no result.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
