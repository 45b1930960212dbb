/*
 * First step of sign-up: the user picks one of five roles, each shown as a tappable view with an
 * icon, a label and a check mark. Choosing a role resets all five to their plain look with
 * clearTxt, then highlights the chosen one and stores its number in pageType. The next button
 * refuses to go on while pageType is still empty and otherwise opens RegistStudentAct with
 * pageType as an extra, whichever role was chosen.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;

/*
* 注册账号
* */

@ContentView(R.layout.act_regist)
public class RegistAct extends BaseAct {

    /**
     * r_picN, r_rightN and r_txtN with the same N form one role option, matched to the click
     * target r_viewN and to pageType N.
     */
    @ViewID(R.id.r_pic1)
    ImageView r_pic1;
    @ViewID(R.id.r_pic2)
    ImageView r_pic2;
    @ViewID(R.id.r_pic3)
    ImageView r_pic3;
    @ViewID(R.id.r_pic4)
    ImageView r_pic4;
    @ViewID(R.id.r_pic5)
    ImageView r_pic5;
    @ViewID(R.id.r_right1)
    ImageView r_right1;
    @ViewID(R.id.r_right2)
    ImageView r_right2;
    @ViewID(R.id.r_right3)
    ImageView r_right3;
    @ViewID(R.id.r_right4)
    ImageView r_right4;
    @ViewID(R.id.r_right5)
    ImageView r_right5;
    @ViewID(R.id.r_txt1)
    TextView r_txt1;
    @ViewID(R.id.r_txt2)
    TextView r_txt2;
    @ViewID(R.id.r_txt3)
    TextView r_txt3;
    @ViewID(R.id.r_txt4)
    TextView r_txt4;
    @ViewID(R.id.r_txt5)
    TextView r_txt5;

    /**
     * Empty until a role is picked, then one of "1" to "5", the same digit as the picked view.
     */
    String pageType = "";//角色类型


    /**
     * Each role case calls clearTxt first so that exactly one option stays highlighted however
     * often the user switches; the _2 icon, the darker label color and the visible check mark show
     * the selection.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.r_view1:
                pageType = "1";
                clearTxt();
                r_pic1.setImageResource(R.drawable.r_pic1_2);
                r_txt1.setTextColor(Color.parseColor("#89600C"));
                r_right1.setVisibility(View.VISIBLE);
                break;
            case R.id.r_view2:
                pageType = "2";
                clearTxt();
                r_pic2.setImageResource(R.drawable.r_pic2_2);
                r_txt2.setTextColor(Color.parseColor("#89600C"));
                r_right2.setVisibility(View.VISIBLE);
                break;
            case R.id.r_view3:
                pageType = "3";
                clearTxt();
                r_pic3.setImageResource(R.drawable.r_pic3_2);
                r_txt3.setTextColor(Color.parseColor("#89600C"));
                r_right3.setVisibility(View.VISIBLE);
                break;
            case R.id.r_view4:
                pageType = "4";
                clearTxt();
                r_pic4.setImageResource(R.drawable.r_pic4_2);
                r_txt4.setTextColor(Color.parseColor("#89600C"));
                r_right4.setVisibility(View.VISIBLE);
                break;
            case R.id.r_view5:
                pageType = "5";
                clearTxt();
                r_pic5.setImageResource(R.drawable.r_pic5_2);
                r_txt5.setTextColor(Color.parseColor("#89600C"));
                r_right5.setVisibility(View.VISIBLE);
                break;
            /**下一步*/
            case R.id.re_bt:
                // Blocks the next step until a role is chosen; return keeps the next screen from
                // starting.
                if (pageType.equals("")) {
                    showToast("请选择注册角色");
                    return;
                }
                // Every role goes to the same screen, which learns the chosen role only from the
                // pageType extra.
                startActivity(new Intent(mContext, RegistStudentAct.class).putExtra("pageType", pageType));
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));

    }

    /**
     * Puts all five options back in the unselected state: _1 icons, grey labels and hidden check
     * marks. Called before each new choice is highlighted.
     */
    public void clearTxt() {
        r_pic1.setImageResource(R.drawable.r_pic1_1);
        r_pic2.setImageResource(R.drawable.r_pic2_1);
        r_pic3.setImageResource(R.drawable.r_pic3_1);
        r_pic4.setImageResource(R.drawable.r_pic4_1);
        r_pic5.setImageResource(R.drawable.r_pic5_1);
        r_txt1.setTextColor(Color.parseColor("#63656A"));
        r_txt2.setTextColor(Color.parseColor("#63656A"));
        r_txt3.setTextColor(Color.parseColor("#63656A"));
        r_txt4.setTextColor(Color.parseColor("#63656A"));
        r_txt5.setTextColor(Color.parseColor("#63656A"));
        r_right1.setVisibility(View.GONE);
        r_right2.setVisibility(View.GONE);
        r_right3.setVisibility(View.GONE);
        r_right4.setVisibility(View.GONE);
        r_right5.setVisibility(View.GONE);
    }
}
