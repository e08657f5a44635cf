/*
 * Shows a three-column province, city and district wheel popup in which each column starts with a
 * no-limit entry, and reports the confirmed choice as a Click to LocationResultListener. The
 * constructor first makes sure the province list begins with a no-limit Province. It then builds
 * the name lists pList, cList and lList from the passed positions, and inflates popup_wheel and
 * binds one adapter per wheel. Changing the province rebuilds the city and district lists and
 * resets both to position 0; changing the city rebuilds only the district list. Because position 0
 * of each column is the no-limit row, a city or district position p maps to index p - 1 in the
 * model lists.
 */
package com.bc.shuifu.widget.wheelView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.adapter.WheelAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.City;
import com.bc.shuifu.model.LocationDistrict;
import com.bc.shuifu.model.Province;
import com.bc.shuifu.utils.L;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 滚轮选择框
 */
public class LocationNoLimitedWheel extends PopupWindow {

    private Context context;
    private LayoutInflater inflater;
    private View view;
    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvLocationDistrict;


    private WheelAdapter pAdapter;
    private WheelAdapter cAdapter;
    private WheelAdapter lAdapter;

    private LocationResultListener listener;

    /**
     * The caller's list, changed in place by addNoLimited. Afterwards index 0 is the no-limit
     * entry, so province positions index it directly with no offset.
     */
    private List<Province> provinces;
    /**
     * Names shown by the three wheels. cList and lList are cleared and refilled on wheel changes
     * and start with the no-limit label after each rebuild; pList is filled only once.
     */
    private List<String> pList = new ArrayList<>();
    private List<String> cList = new ArrayList<>();
    private List<String> lList = new ArrayList<>();

    /**
     * Current wheel positions, counting the no-limit row. They are read by the finish button and
     * reset by the change listeners.
     */
    private int provincePosition = 0;
    private int cityPosition = 0;
    private int districtPosition = 0;

    /**
     * 选择结果的回调接口
     */
    public interface LocationResultListener {
        void onClick(Click click); //当前选择的省、市、区、名称、id、位置
    }

    /**
     * Result of one confirmation: a name, id and wheel position for each level. Positions count
     * the no-limit row, so cityPosition 3 means getCities() index 2. As a non-static inner class
     * it can only be created through a popup instance.
     */
    public class Click {
        private String province;
        private int provinceId;
        private int provincePosition;

        private String city;
        private int cityId;
        private int cityPosition;

        private String locationDistrict;
        private int locationDistrictId;
        private int locationPosition;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(int provinceId) {
            this.provinceId = provinceId;
        }

        public int getProvincePosition() {
            return provincePosition;
        }

        public void setProvincePosition(int provincePosition) {
            this.provincePosition = provincePosition;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public int getCityPosition() {
            return cityPosition;
        }

        public void setCityPosition(int cityPosition) {
            this.cityPosition = cityPosition;
        }

        public String getLocationDistrict() {
            return locationDistrict;
        }

        public void setLocationDistrict(String locationDistrict) {
            this.locationDistrict = locationDistrict;
        }

        public int getLocationDistrictId() {
            return locationDistrictId;
        }

        public void setLocationDistrictId(int locationDistrictId) {
            this.locationDistrictId = locationDistrictId;
        }

        public int getLocationPosition() {
            return locationPosition;
        }

        public void setLocationPosition(int locationPosition) {
            this.locationPosition = locationPosition;
        }
    }

    /**
     * 注意，如果列表中有第一项不是“不限”项，会自动加上
     *
     * @param context
     * @param provinces
     * @param provincePosition
     * @param cityPosition
     * @param districtPosition
     * @param listener
     */
    public LocationNoLimitedWheel(Context context, List<Province> provinces, int provincePosition, int cityPosition, int districtPosition, LocationResultListener listener) {
        this.context = context;
        this.provinces = provinces;
        this.listener = listener;
        this.provincePosition = provincePosition;
        this.cityPosition = cityPosition;
        this.districtPosition = districtPosition;

        // Runs before the lists are built, so the passed positions already count the inserted
        // no-limit province, and position 0 selects it.
        addNoLimited();

        this.inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_wheel, null);


        setContentView(view);
        setProperty();
        // The lists must be filled before initView, whose initWheel hands them to the adapters.
        // cList and lList are built for the passed positions so the wheels open on that selection.
        initProvinceList();
        initCityList(provincePosition);
        initDistrictList(provincePosition, cityPosition);
        initView();
    }

    /**
     * 如果列表中有第一项不是“不限”项，会自动加上
     */
    private void addNoLimited() {
        Province noLimited = new Province();
        noLimited.setProvinceName(context.getString(R.string.common_no_limited));
        // -99 is the id the finish button also reports for any level left as no-limit.
        noLimited.setProvinceId(-99);

        // Inserts only when the first name differs from the no-limit label, so a list that already
        // starts with it is left as is. An empty list makes get(0) throw out of the constructor.
        if (!provinces.get(0).getProvinceName().equals(context.getString(R.string.common_no_limited))) {
            provinces.add(0, noLimited);
        }
    }

    /**
     * 初始化当前城市列表
     *
     * @param position
     */
    private void initCityList(int position) {
        // Any exception, for example a position past the end, is swallowed. cList then keeps the
        // no-limit label plus any names added before the failure.
        try {
            cList.clear();
            cList.add(context.getString(R.string.common_no_limited));
            for (City c : provinces.get(position).getCities()) {
                cList.add(c.getCityName());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化当前区域列表
     *
     * @param pPosition
     * @param cPosition
     */
    private void initDistrictList(int pPosition, int cPosition) {

        try {
            lList.clear();
            lList.add(context.getString(R.string.common_no_limited));
            // City positions count the no-limit row, hence cPosition - 1. For cPosition 0 this is
            // get(-1), which throws, and the catch leaves lList holding only the no-limit label.
            // That is the result when the province listener passes 0.
            for (LocationDistrict l : provinces.get(pPosition).getCities().get(cPosition - 1).getLocationDistricts()) {
                lList.add(l.getDistrictName());
            }
        } catch (Exception e) {
        }
    }


    /**
     * 初始化当省份级列表
     */
    private void initProvinceList() {
        try {
            // pList is not cleared here; this runs only from the constructor, while pList is still
            // empty.
            for (Province p : provinces) {
                pList.add(p.getProvinceName());
            }
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * Full-screen and focusable, with an empty drawable as a background that paints nothing.
     */
    private void setProperty() {
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        BitmapDrawable emptyDrawable = new BitmapDrawable();
        setBackgroundDrawable(emptyDrawable);
        setAnimationStyle(R.style.MyAnimationStyle);
    }

    private void initView() {
        View vCancel  = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvFinish = (TextView) view.findViewById(R.id.tvFinish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String province = null;
                    int provinceId;

                    String city = null;
                    int cityId;

                    String locationDistrict = null;
                    int locationDistrictId;

                    Province provinceTemp = null;
                    City cTemp = null;
                    LocationDistrict lTemp = null;


                    //如果为“不限”项，id=-99
                    if (provincePosition == 0) {
                        province = context.getString(R.string.common_no_limited);
                        provinceId = -99;
                    } else {
                        provinceTemp = provinces.get(provincePosition);
                        province = provinceTemp.getProvinceName();
                        provinceId = provinceTemp.getProvinceId();
                    }

                    // A no-limit province leaves provinceTemp null, which forces the city to
                    // no-limit and, through cTemp, the district as well, whatever their positions.
                    // Example: provincePosition 0 with cityPosition 2 gives the no-limit city with
                    // cityId -99.
                    if (cityPosition == 0 || provinceTemp == null) {
                        city = context.getString(R.string.common_no_limited);
                        cityId = -99;
                    } else {
                        // Minus one skips the no-limit row: cityPosition 1 reads
                        // getCities().get(0).
                        cTemp = provinceTemp.getCities().get(cityPosition - 1);
                        city = cTemp.getCityName();
                        cityId = cTemp.getCityId();
                    }

                    if (districtPosition == 0 || cTemp == null) {
                        locationDistrict = context.getString(R.string.common_no_limited);
                        locationDistrictId = -99;
                    } else {
                        // Same offset: districtPosition 1 is the city's first district.
                        lTemp = cTemp.getLocationDistricts().get(districtPosition - 1);
                        locationDistrict = lTemp.getDistrictName();
                        locationDistrictId = lTemp.getLocationDistrictId();
                    }

                    // When the province is the no-limit label, all three names are sent as empty
                    // strings. For position 0 the three ids stay -99.
                    if (province.equals(context.getString(R.string.common_no_limited))) {
                        province = city = locationDistrict = "";
                    }
                    Click click = new Click();
                    click.setProvince(province);
                    click.setProvinceId(provinceId);
                    click.setProvincePosition(provincePosition);

                    click.setCity(city);
                    click.setCityId(cityId);
                    click.setCityPosition(cityPosition);

                    click.setLocationDistrict(locationDistrict);
                    click.setLocationDistrictId(locationDistrictId);
                    click.setLocationPosition(districtPosition);

                    // An exception while reading the model, such as a position past the end of a
                    // list, lands in the catch. It is logged, the listener is not called, and the
                    // popup still dismisses below.
                    listener.onClick(click);
                } catch (Exception e) {
                    L.e(e);
                }
                dismiss();
            }
        });

        initWheel();
    }

    private void initWheel() {
        wvProvince = (WheelView) view.findViewById(R.id.wvProvince);
        wvCity = (WheelView) view.findViewById(R.id.wvCity);
        wvLocationDistrict = (WheelView) view.findViewById(R.id.wvLocationDistrict);

        // Each init call ends in setWheel, which selects item 0. The saved positions are therefore
        // restored only after all three adapters are set.
        initProvince();
        initCity();
        initDistrict();

        wvProvince.setCurrentItem(provincePosition);
        wvCity.setCurrentItem(cityPosition);
        wvLocationDistrict.setCurrentItem(districtPosition);

        // The listeners are attached after the restore above, so those setCurrentItem calls do not
        // run them or reset cityPosition and districtPosition.
        wvProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                provincePosition = newValue;

                // A new province invalidates the old city and district, so both drop to no-limit,
                // and initDistrictList with 0 yields only the no-limit label. Fresh adapters are
                // then bound, and setWheel moves both wheels to item 0 to match the reset
                // positions.
                cityPosition = 0;
                districtPosition = 0;

                initCityList(newValue);
                initDistrictList(newValue, 0);

                initCity();
                initDistrict();
            }
        });

        wvCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                cityPosition = newValue;

                // Only the district column depends on the city, so the province stays unchanged
                // and the district resets to no-limit.
                districtPosition = 0;
                initDistrictList(provincePosition, newValue);
                initDistrict();
            }
        });

        wvLocationDistrict.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                districtPosition = newValue;
            }
        });
    }

    /**
     * Each new adapter wraps the same lList object, so initDistrictList must rebuild its contents
     * before this runs.
     */
    private void initDistrict() {
        lAdapter = new WheelAdapter(context);
        lAdapter.setData(lList);
        wvLocationDistrict.setViewAdapter(lAdapter);
        setWheel(wvLocationDistrict);
    }

    private void initCity() {
        cAdapter = new WheelAdapter(context);
        cAdapter.setData(cList);
        wvCity.setViewAdapter(cAdapter);
        setWheel(wvCity);
    }

    private void initProvince() {
        pAdapter = new WheelAdapter(context);
        pAdapter.setData(pList);
        wvProvince.setViewAdapter(pAdapter);
        setWheel(wvProvince);
    }

    /**
     * Shared wheel setup: transparent shadows and no wrap-around, so positions stay within 0 to
     * size - 1. The selection is reset to item 0, which matches the callers that reset positions
     * to 0.
     */
    private void setWheel(WheelView wv) {
        wv.setWheelForeground(R.drawable.ic_wheel_foreground);
        wv.setWheelBackground(android.R.color.transparent);
        wv.setShadowColor(0x00ffffff, 0x00ffffff, 0x00ffffff);
        wv.setCyclic(false);
        wv.setCurrentItem(0);
    }

}
