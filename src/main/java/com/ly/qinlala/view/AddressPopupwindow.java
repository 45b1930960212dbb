/*
 * Builds the popup in code: a bar with cancel, title and confirm over three NumberPicker wheels.
 * The wheels show a JSON array of provinces, each with a city array whose entries hold an area
 * array, looked up by the current wheel indexes. Changing a wheel refills those below it, and
 * confirm looks the three picked objects up again before calling back.
 */
package com.ly.qinlala.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.act.AddAddressAct;
import com.ly.qinlala.util.L;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Bottom popup with province, city and district wheels read from assets/address.json. Confirm
 * passes "省 市 区" and the district code to the callback.
 */
public class AddressPopupwindow extends PopupWindow implements View.OnClickListener {

    private final AddAddressAct.IAddressBack iAddressBack;
    private final NumberPicker province, city, area;
    /**
     * Starts as an empty array so lookups still work, yielding blank wheels, when the asset cannot
     * be read.
     */
    private JSONArray data = new JSONArray();

    public AddressPopupwindow(Context context, AddAddressAct.IAddressBack iAddressBack) {
        this.iAddressBack = iAddressBack;
        // 14 dp in pixels; at density 3.0 this is 42 px of padding per side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = label(context, "取消", 0xFF999999, pad);
        cancel.setOnClickListener(this);
        bar.addView(cancel);
        TextView title = label(context, "选择地区", 0xFF333333, pad);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView ok = label(context, "确定", 0xFFFF5000, pad);
        // The confirm view gets a fixed id so onClick can tell it from cancel, which has no id.
        ok.setId(android.R.id.button1);
        ok.setOnClickListener(this);
        bar.addView(ok);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        province = wheel(context, wheels);
        city = wheel(context, wheels);
        area = wheel(context, wheels);
        root.addView(wheels);
        province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                fillCities();
            }
        });
        city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                fillAreas();
            }
        });
        // Listeners are set before this, yet filling uses setValue, which does not fire them, so
        // fillCities is called explicitly.
        try (InputStream in = context.getAssets().open("address.json")) {
            // The delimiter \\A matches only at input start, so next() returns the whole file as
            // one token; an empty file throws and is logged.
            data = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            fill(province, data);
            fillCities();
        } catch (Exception e) {
            L.e("AddressPopupwindow", "" + e.getMessage());
        }
        setContentView(root);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.take_photo_anim);
    }

    private static TextView label(Context context, String text, int color, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static NumberPicker wheel(Context context, LinearLayout parent) {
        NumberPicker p = new NumberPicker(context);
        // Blocks focus on the wheel's inner text field, so tapping it does not open the keyboard.
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private static void fill(NumberPicker p, JSONArray items) {
        if (items == null) {
            items = new JSONArray();
        }
        // At least one slot keeps the max value at or above the min; an empty list shows one blank
        // row.
        String[] names = new String[Math.max(1, items.length())];
        names[0] = "";
        for (int i = 0; i < items.length(); i++) {
            names[i] = items.optJSONObject(i).optString("name");
        }
        // Old labels are cleared before the range changes, e.g. from 20 cities to 3, so the picker
        // never pairs a range with a shorter label array.
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(0);
        p.setWrapSelectorWheel(false);
    }

    private static JSONObject pick(JSONArray items, NumberPicker p) {
        // A null list or an index past its end gives an empty object, so chained optJSONArray
        // calls yield null and the next wheel shows blank.
        JSONObject o = items == null ? null : items.optJSONObject(p.getValue());
        return o == null ? new JSONObject() : o;
    }

    private void fillCities() {
        fill(city, pick(data, province).optJSONArray("city"));
        // Areas depend on the chosen city, so they are refilled after the city wheel is reset to
        // its first entry.
        fillAreas();
    }

    private void fillAreas() {
        fill(area, pick(pick(data, province).optJSONArray("city"), city).optJSONArray("area"));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() != android.R.id.button1 || iAddressBack == null) {
            return;
        }
        JSONObject p = pick(data, province);
        JSONObject c = pick(p.optJSONArray("city"), city);
        JSONObject a = pick(c.optJSONArray("area"), area);
        // No area code, e.g. with blank wheels, means nothing is passed back.
        if (a.optString("code").isEmpty()) {
            return;
        }
        // Example: province A, city A, area C gives "A C"; province A, city B, area C gives "A B
        // C".
        String pn = p.optString("name"), cn = c.optString("name");
        // Municipalities have the same province and city name; show it once.
        iAddressBack.back(pn + " " + (cn.equals(pn) ? "" : cn + " ") + a.optString("name"), a.optString("code"));
    }
}
