/*
 * Lists eight pressure units as buttons, shows the current unit from the intent in green and
 * returns the chosen unit number as the activity result. Its static helpers turn a unit number
 * into a factor that converts psi into that unit and into a short label. In every mapping here, a
 * number outside PSI..INH2O falls to mmH2O.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class UnitSelectDialog extends Activity {

    /**
     * The same key carries the current unit in the incoming intent and the chosen unit in the
     * result.
     */
    static final String UNIT_NUM = "unit_number";
    static final int PSI = 1;
    static final int BAR = 2;
    static final int MBAR = 3;
    static final int INHG = 4;
    static final int MMHG = 5;
    static final int KPA = 6;
    static final int INH2O = 7;
    static final int MMH2O = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        MainActivity.adjustFontScale(this);

        // requestWindowFeature must run before setContentView, or the title bar cannot be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 타이틀 바 (윈도우 제목 영역) 없앰
        setContentView(R.layout.unit_select_dialog);    // 해당 액티비티에 사용될 레이아웃 세팅

        // With no extra, psi is highlighted.
        int checkedUnitNumber = getIntent().getIntExtra(UNIT_NUM, PSI);
        Button checkedButton = getButtonByNum(checkedUnitNumber);
        checkedButton.setTextColor(Color.GREEN);

        Button psi = this.findViewById(R.id.psi);
        psi.setTypeface(Typeface.SERIF, Typeface.NORMAL);

        Button bar = this.findViewById(R.id.bar);
        bar.setTypeface(Typeface.SERIF, Typeface.NORMAL);

        Button mbar = this.findViewById(R.id.mbar);
        mbar.setTypeface(Typeface.SERIF, Typeface.NORMAL);

        Button inHg = this.findViewById(R.id.inhg);
        inHg.setTypeface(Typeface.SERIF, Typeface.NORMAL);

        Button mmHg = this.findViewById(R.id.mmhg);
        mmHg.setTypeface(Typeface.SERIF, Typeface.NORMAL);

        Button kpa = this.findViewById(R.id.kpa);
        kpa.setTypeface(Typeface.SERIF, Typeface.NORMAL);

        Button inWc = this.findViewById(R.id.inh2o);
        inWc.setTypeface(Typeface.SERIF, Typeface.NORMAL);

        Button mmWc = this.findViewById(R.id.mmh2o);
        mmWc.setTypeface(Typeface.SERIF, Typeface.NORMAL);

    }

    /**
     * Public and taking a View, so the layout can bind it to the unit buttons' clicks.
     * super.onBackPressed finishes the activity after the result is set.
     */
    public void buttonClick(View view) {

        Intent intent = new Intent();
        intent.putExtra(UNIT_NUM, getNumberByButtonID(view.getId()));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Any number other than 1..7, including invalid ones, returns the mmH2O button.
     */
    private Button getButtonByNum(int unitNumber) {

        switch (unitNumber) {
            case PSI:   return findViewById(R.id.psi);
            case BAR:   return findViewById(R.id.bar);
            case MBAR:  return findViewById(R.id.mbar);
            case INHG:  return findViewById(R.id.inhg);
            case MMHG:  return findViewById(R.id.mmhg);
            case KPA:   return findViewById(R.id.kpa);
            case INH2O: return findViewById(R.id.inh2o);
            default:    return findViewById(R.id.mmh2o);
        }
    }

    /**
     * An id not in this list maps to MMH2O.
     */
    private int getNumberByButtonID(int buttonID) {

        switch (buttonID) {
            case R.id.psi:   return PSI;
            case R.id.bar:   return BAR;
            case R.id.mbar:  return MBAR;
            case R.id.inhg:  return INHG;
            case R.id.mmhg:  return MMHG;
            case R.id.kpa:   return KPA;
            case R.id.inh2o: return INH2O;
            default:         return MMH2O;
        }
    }

    /**
     * A psi value multiplied by this factor gives the value in the chosen unit, e.g. 10 psi ×
     * 0.068947 = 0.68947 bar, and 10 psi × 6.894733 = 68.94733 kPa.
     */
    public static double getUnitRatio(int unitNumber) {

        switch (unitNumber) {
            case PSI:   return 1;           // 1psi = 1 psi
            case BAR:   return 0.068947;    // 1psi = 0.068947 bar
            case MBAR:  return 68.94733;    // 1psi = 68.94733 mbar
            case INHG:  return 2.036014;    // 1psi = 2.036014 inHg
            case MMHG:  return 51.71475;    // 1psi = 51.71475 mmHg
            case KPA:   return 6.894733;    // 1psi = 6.894733 kPa
            case INH2O: return 27.67979;    // 1psi = 27.67979 inH2O
            default:    return 703.0672;    // 1psi = 703.0672 mmH2O
        }
    }

    /**
     * The two water-column units are labelled inWC and mmWC, not inH2O and mmH2O.
     */
    static String getUnitString(int unitNumber) {

        switch (unitNumber) {
            case PSI:   return "psi";
            case BAR:   return "bar";
            case MBAR:  return "mbar";
            case INHG:  return "inHg";
            case MMHG:  return "mmHg";
            case KPA:   return "kPa";
            case INH2O: return "inWC";
            default:    return "mmWC";
        }
    }
}
