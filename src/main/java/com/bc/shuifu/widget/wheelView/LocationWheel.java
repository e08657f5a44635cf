/*
 * Shows a full-screen popup with three linked wheels for choosing a province, a city in it and a
 * district in that city, and reports the chosen names, ids and positions through
 * LocationResultListener. The constructor fills the province name list, then the city and district
 * name lists for the starting positions, and only then builds the wheels, because each wheel's
 * adapter reads those lists. The three position fields are shared state: the wheel change
 * listeners update them, a province change resets city and district to 0, a city change resets the
 * district, and the finish button reads them to look up the model objects again.
 */
package com.bc.shuifu.widget.wheelView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class LocationWheel extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private WheelView wvProvince, wvCity, wvLocationDistrict;
    private WheelAdapter pAdapter, cAdapter, lAdapter;
    private LocationResultListener listener;

    /**
     * Display names for each wheel. cList and lList are cleared and refilled in place whenever a
     * parent selection changes, and a new adapter is then built over them.
     */
    private List<String> pList = new ArrayList<>();
    private List<String> cList = new ArrayList<>();
    private List<String> lList = new ArrayList<>();
    private List<Province> provinces;
    /**
     * Current indices into provinces, into the selected province's cities and into the selected
     * city's districts; they index the model lists as well as the wheels.
     */
    private int provincePosition = 0, cityPosition = 0, districtPosition = 0;

    /**
     * The given positions choose which city and district lists are shown first and also become the
     * initial wheel items, so cityPosition has to fit the province at provincePosition and
     * districtPosition has to fit that city; an out-of-range position leaves the matching list
     * empty instead of throwing.
     */
    public LocationWheel(Context context, List<Province> provinces, int provincePosition, int cityPosition, int
            districtPosition, LocationResultListener listener) {
        this.context = context;
        this.provinces = provinces;
        this.listener = listener;
        this.provincePosition = provincePosition;
        this.cityPosition = cityPosition;
        this.districtPosition = districtPosition;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_wheel, null);
        setContentView(view);

        setProperty();
        // The lists must be filled before initView, because initWheel hands them to the adapters.
        initProvinceList();
        initCityList(provincePosition);
        initDistrictList(provincePosition, cityPosition);
        initView();
    }


    /**
     * Full-screen and focusable; a background drawable is set because PopupWindow on older Android
     * versions needs one to dismiss on back press or an outside touch.
     */
    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.MyAnimationStyle);
    }

    private void initView() {
        // vCancel and tvCancel only close the popup and never call the listener.
        view.findViewById(R.id.vCancel).setOnClickListener(new View.OnClickListener() {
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
                // Rebuilds the choice from the model instead of the displayed strings, so ids come
                // along with names. Example: positions 2, 0, 1 read provinces[2], its cities[0]
                // and that city's districts[1]. Any exception here, such as an empty district
                // list, skips the listener call, but the popup is still dismissed below.
                try {
                    Province province = provinces.get(provincePosition);
                    City city = province.getCities().get(cityPosition);
                    LocationDistrict district = city.getLocationDistricts().get(districtPosition);
                    String provinceName = province.getProvinceName();
                    int provinceId = province.getProvinceId();
                    String cityName = city.getCityName();
                    int cityId = city.getCityId();
                    String districtName = district.getDistrictName();
                    int districtId = district.getLocationDistrictId();
                    // Click is an inner, non-static class, so each instance is tied to this popup.
                    Click click = new Click();
                    click.setProvince(provinceName);
                    click.setProvinceId(provinceId);
                    click.setProvincePosition(provincePosition);
                    click.setCity(cityName);
                    click.setCityId(cityId);
                    click.setCityPosition(cityPosition);
                    click.setLocationDistrict(districtName);
                    click.setLocationDistrictId(districtId);
                    click.setLocationPosition(districtPosition);
                    listener.onClick(click);
                } catch (Exception e) {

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
        initProvince();
        initCity();
        initDistrict();
        // The initial positions are applied before the change listeners are attached, so restoring
        // a saved selection does not run the reset logic in those listeners.
        wvProvince.setCurrentItem(provincePosition);
        wvCity.setCurrentItem(cityPosition);
        wvLocationDistrict.setCurrentItem(districtPosition);
        wvProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new province invalidates the old city and district indices, so both go back to
                // 0 and their lists are rebuilt for the first city of the new province before
                // fresh adapters are set; setWheel also moves those wheels to item 0 to match.
                provincePosition = newValue;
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
                // Same pattern one level down: only the district list and wheel depend on the
                // city.
                cityPosition = newValue;
                districtPosition = 0;
                initDistrictList(provincePosition, newValue);
                initDistrict();
            }
        });
        wvLocationDistrict.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Districts have nothing below them, so only the index is recorded.
                districtPosition = newValue;
            }
        });
    }

    /**
     * Builds a new adapter over the current lList on each call, which is how the district wheel
     * picks up a rebuilt list.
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
     * Shared styling for all three wheels. Cyclic means scrolling past the last item wraps to the
     * first. It also resets the wheel to item 0, so callers that want a different item must set it
     * afterwards, as initWheel does.
     */
    private void setWheel(WheelView wv) {
        wv.setWheelForeground(R.drawable.ic_wheel_foreground);
        wv.setWheelBackground(android.R.color.transparent);
        // white with zero alpha, i.e. no visible shadow
        wv.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
        wv.setCyclic(true);
        wv.setCurrentItem(0);
    }

    /**
     * Replaces cList with the city names of the province at position; an out-of-range position or
     * a missing city list leaves cList empty and the exception is ignored.
     */
    private void initCityList(int position) {
        try {
            cList.clear();
            for (City c : provinces.get(position).getCities())
                cList.add(c.getCityName());
        } catch (Exception e) {

        }

    }

    /**
     * Replaces lList with the district names of city cPosition in province pPosition; if any
     * lookup along that chain fails, lList stays empty.
     */
    private void initDistrictList(int pPosition, int cPosition) {
        try {
            lList.clear();
            for (LocationDistrict l : provinces.get(pPosition).getCities().get(cPosition).getLocationDistricts())
                lList.add(l.getDistrictName());
        } catch (Exception e) {
        }
    }

    /**
     * Appends without clearing and runs only from the constructor. A null provinces list is caught
     * and logged, while the other two builders ignore their exceptions.
     */
    private void initProvinceList() {
        try {
            for (Province p : provinces) {
                pList.add(p.getProvinceName());
            }
        } catch (Exception e) {
            L.e(e);
        }

    }

    /**
     * Receives the final selection once, when the finish button is tapped and all three lookups
     * succeed.
     */
    public interface LocationResultListener {
        void onClick(Click click);

    }

    /**
     * Holder for one selection, with a name, id and list position for each level; the positions
     * can be passed back to the constructor to reopen the popup on the same choice.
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
}
