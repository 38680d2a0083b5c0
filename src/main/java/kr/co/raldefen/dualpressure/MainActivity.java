package kr.co.raldefen.dualpressure;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {
    static final String SETTING_FILE_NAME = "DualPressureTracker_Setting";

    private static final int SETTINGS_ACTIVITY = 1;
    private static final int UNIT_ACTIVITY = 2;

    private static final int PERMISSION_REQUEST_AUDIO_RECORD = 3;
    static boolean bWiredHeadSetOn = false;
    private HashMap<LayoutManager.ObjectID, View> viewObjs; // 개체를 집합
    private LayoutManager layoutManager;

    private DataProvider dataProvider; // Manager Object

    private boolean bLogging;
    private Samples sampleData; // Data Object

    private int refreshRate;  // 표시 갱신 주기(ms)
    private int maxNumberOfRecInFile; // 파일당 최대 기록 수
    private int samplingInterval; // 기록 시간간격
    private boolean bContinuousLogging; // 연속기록

    private boolean bMaxMin; // 최대 및 최소값
    private double maxValue; // 최대값

    private double minValue; // 최소값

    private Protocol protocol; // Audio Interface Protocol Class


    private SingleGraph mPlot; //그래프

    private boolean bGraphShow; //그래프보기 버튼 누름 시
    private int unitNum; // 단위의 번호

    private boolean bZero; //영점 설정
    private String logStringFormat; //로깅 표시용 문자열 형식

    @Override
    public void onStop() {
        super.onStop(); // Always call the superclass method first

        // Data reception runs only between onStart and onStop; the display loop shows the
        // disconnected state until connect succeeds again.
        dataProvider.disConnect();
        protocol.bConnect = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 데이터 수신 시작
        dataProvider.connect();
    }

    @Override
    protected void onDestroy() {
        // A recording still running is completed, and the display and headset loops end.
        if (bLogging)
            recordBtnAction();
        displayTimerHandler.removeMessages(0);
        calibrateTimerHandler.removeMessages(0);
        super.onDestroy();
    }

    // 글자의 크기가 변한 것을 고려하여
    public static void adjustFontScale( Context context ) {
        Configuration configuration = context.getResources().getConfiguration();
        // Forcing fontScale back to 1.0 keeps pixel text sizes from LayoutManager consistent with
        // the computed layout, no matter what text size the user chose in system settings.
        if (configuration.fontScale != 1.0f) { // TextResize가 표준이 아닌 경우 재정의 할 수 있도록 한다.
            configuration.fontScale = 1.0f; //글자의 Resize가 표준이 되도록 한다.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);  //Metrics를 구한다.
            // scaledDensity must follow the new fontScale or sp-based sizes would still use the
            // old scaling.
            metrics.scaledDensity = configuration.fontScale * metrics.density; // 수치를 지정한다.
            context.getResources().updateConfiguration(configuration, metrics); //Metrics를 Update
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewObjs = new HashMap<>();
        layoutManager = null;

        this.setContentView(R.layout.activity_main); //main layout 설정

        //로컬 데이터 복원
        SharedPreferences settings = getSharedPreferences(SETTING_FILE_NAME, MODE_PRIVATE);
        refreshRate = settings.getInt("refresh rate", 100); // 기본 설정
        maxNumberOfRecInFile = settings.getInt("max number of records in a file", 100);
        samplingInterval = settings.getInt("sampling interval", 1);
        bContinuousLogging = settings.getBoolean("continuous logging", false);

        adjustFontScale(this); // Text size를 1.0으로 셋팅

        android.view.Display display = ((android.view.WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // LayoutManager must exist before initViewObject, because createButton asks it for text
        // sizes.
        layoutManager = new LayoutManager(size.x, size.y); // 화면의 해상도를 구한다.
        bLogging = false; // 초기 Data Logging Flag
        bMaxMin = false; // 초기 Max Min Flag
        bZero = false; // 초기 영점 설정
        maxValue = 0.0; // 초기 최대값
        minValue = 0.0; // 초기 최소값
        mPlot = null; // 객체 null 초기화
        bGraphShow = false; //그래프보기 꺼진 상태
        unitNum = UnitSelectDialog.PSI; // 첫번째 유니트로 한다.

        protocol = new Protocol(); //initialize protocol
        dataProvider = new DataProvider(this, protocol); // 객체를 만든다.

        initViewObject(); // gui 초기화

        // 마이크 권한 확인
        int hasRecordAudioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, PERMISSION_REQUEST_AUDIO_RECORD);
        }

        // set layout as the current ConfiGuration
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            objPosition(LayoutManager.Orientation.PORTRAIT);
        } else {
            objPosition(LayoutManager.Orientation.LANDSCAPE);
        }
        reconfigureBtnInGraphMode();

        // Starts the display loop; it posts itself every refreshRate ms from then on.
        displayTimerHandler.sendEmptyMessage(0); // initializing displayTimerHandler

        // Samples is created after the display loop is started, but displayData only reads it
        // while bLogging is true, which cannot happen before this line.
        sampleData = new Samples(this, maxNumberOfRecInFile, samplingInterval, bContinuousLogging);
        sampleData.setUnitString(UnitSelectDialog.getUnitString(unitNum));

        // 그래프 객체
        mPlot = findViewById(R.id.graph);

        // 그래프 초기 설정
        mPlot.initPlot();

        // 그래프를 top으로 이동하여 그려지는 오류가 없도록 한다.
        mPlot.bringToFront();

        // 그래프 높이 설정
        mPlot.getLayoutParams().height = layoutManager.getGraphHeight();
        // refreshRate is in ms and shown in units of 100 ms per graph step, e.g. 100 gives "1
        // second" and 300 gives "3 seconds"; integer division makes any rate below 100 show 0.
        mPlot.setDomainTitle(getString(R.string.main_activity_time) + "(" + getString(R.string.main_activity_unit) + ": " + refreshRate/100  + ((refreshRate/100==1)? " " + getString(R.string.second)  : " " + getString(R.string.main_activity_seconds))+ ")");

        // wired headset 연결을 계속 체크
        calibrateTimerHandler.sendEmptyMessage(0);

        // Make screen not sleep
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //화면이 Dim이 되지 않도록

        // 언어별로 logging 을 표시
        if (getResources().getConfiguration().locale.getLanguage().equals("zh")) {
            logStringFormat = getString(R.string.main_samples) + "%d";
        }
        else {
            logStringFormat = "%d " + getString(R.string.main_samples);
        }

        new WebDownLoad(this); // 새 판본 확인
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_AUDIO_RECORD: 
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dataProvider.connect();
                }
            }
    }

    // 개체를 생성하여 site에 끼운다.
    private void initViewObject() {
        FrameLayout fl = findViewById(R.id.FrameLayout);

        viewObjs.put(LayoutManager.ObjectID.RECORD_BTN, createButton(getString(R.string.main_menu_record), R.drawable.button_click, LayoutManager.ObjectID.RECORD_BTN)); //로그 시작 설정
        viewObjs.put(LayoutManager.ObjectID.GRAPH_BTN, createButton(getString(R.string.main_menu_graph), R.drawable.button_click, LayoutManager.ObjectID.GRAPH_BTN)); //Graph 버튼 설정
        viewObjs.put(LayoutManager.ObjectID.SETTINGS_BTN, createButton(getString(R.string.main_menu_settings), R.drawable.button_click, LayoutManager.ObjectID.SETTINGS_BTN)); //Setting 버튼일 경우
        viewObjs.put(LayoutManager.ObjectID.UNITS_BTN, createButton(getString(R.string.main_menu_units), R.drawable.button_click, LayoutManager.ObjectID.UNITS_BTN)); // Unit 설정 누를 경우
        viewObjs.put(LayoutManager.ObjectID.INFO_BTN, createButton(getString(R.string.main_menu_info), R.drawable.button_click, LayoutManager.ObjectID.INFO_BTN));// Information 버튼을 누를 경우
        viewObjs.put(LayoutManager.ObjectID.ZERO_BTN, createButton(getString(R.string.main_menu_zero), R.drawable.button_click, LayoutManager.ObjectID.ZERO_BTN)); // 버튼 클릭 시 zero 설정
        viewObjs.put(LayoutManager.ObjectID.LOGS_BTN, createButton(getString(R.string.main_menu_logs), R.drawable.button_click, LayoutManager.ObjectID.LOGS_BTN)); // Log Button을 누를 경우
        viewObjs.put(LayoutManager.ObjectID.MAXMIN_BTN, createButton(getString(R.string.main_menu_maxmin), R.drawable.button_click, LayoutManager.ObjectID.MAXMIN_BTN)); // Click 시 MAXMIN setting 설정
        viewObjs.put(LayoutManager.ObjectID.AUDIO_CONNECT_IMG, createImageView(R.drawable.audio_connect)); // 연결 표시 이미지

        viewObjs.put(LayoutManager.ObjectID.BACKGROUND, findViewById(R.id.background)); // 배경 이미지
        viewObjs.put(LayoutManager.ObjectID.RECORD_TXT, createTextView("10 samples", Gravity.CENTER_HORIZONTAL, Color.RED)); // 기록 개수 표시
        viewObjs.put(LayoutManager.ObjectID.WIRED_HEADSET_TXT, createTextView("", Gravity.CENTER_HORIZONTAL, Color.BLACK));
        viewObjs.put(LayoutManager.ObjectID.PROGRESS_BAR, createTextView("", Gravity.START, Color.BLACK));
        viewObjs.put(LayoutManager.ObjectID.NUMBER_TXT, createTextView("0000", Gravity.END, Color.BLACK));
        viewObjs.put(LayoutManager.ObjectID.MAX_TXT, createTextView("Max:0.000", Gravity.START, Color.BLUE));
        viewObjs.put(LayoutManager.ObjectID.MIN_TXT, createTextView("Min:0.000", Gravity.START, Color.BLUE));
        viewObjs.put(LayoutManager.ObjectID.UNIT_TXT, createTextView("Units", Gravity.END, Color.BLUE));
        viewObjs.put(LayoutManager.ObjectID.ZERO_TXT, createTextView(getString(R.string.main_zero_msg), Gravity.END, Color.RED));

        // Every view except the background is added to the FrameLayout in HashMap order, so
        // z-order is arbitrary; displayData calls bringToFront to keep the visible fields on top.
        for (Map.Entry<LayoutManager.ObjectID, View> element :  viewObjs.entrySet()) { // 참조되어 개체 보관
            if (element.getKey() == LayoutManager.ObjectID.BACKGROUND)
                continue; //배경은 레이아웃에 이미 있음.
            fl.addView(element.getValue()); //개체를 1개씩 추가한다.
        }
    }
     // 버튼을 생성하는 것
    private Button createButton(String text, int drawable, LayoutManager.ObjectID id) {
        Button btn = new Button(this);
        btn.setText(text);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutManager.getTextSize(id));
        btn.setTextColor(getResources().getColor(R.color.buttonText));
        btn.setBackgroundResource(drawable);
        btn.setOnClickListener(buttonListener); //버튼이 누른다면
        // The enum ordinal doubles as the view id, and buttonListener compares ids against
        // ordinals, so reordering ObjectID changes which action each button triggers.
        btn.setId(id.ordinal()); //버튼의 id 찾기.
        btn.setTypeface(Typeface.SERIF, Typeface.NORMAL);
        btn.setPadding(0, 0, 0, 0);

        return btn; // 버튼 반환
    }
     // 텍스트 View를 생성
    private TextView createTextView(String text, int gravity, int color) {
        TextView txt = new TextView(this);
        txt.setText(text);
        txt.setTextColor(color);
        txt.setGravity(gravity);
        txt.setTypeface(Typeface.SERIF, Typeface.NORMAL);
        txt.setPadding(0, 0, 0, 0);

        return txt; // 반환
    }
     // Image가 중앙에 오도록 View를 생성
    private ImageView createImageView(int img) {
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setPadding(0, 0, 0, 0);
        image.setImageResource(img);

        return image; // 반환
    }

     // 그래프 보기 Button 누를 때 발생
    private void graphBtnAction() {
        bGraphShow = !bGraphShow; //값이 반대로
        mPlot.show(this, bGraphShow);
        if (bGraphShow) {
            ((Button)viewObjs.get(LayoutManager.ObjectID.GRAPH_BTN)).setTextColor(Color.GREEN); //버튼 색상
        }
        else {
            ((Button)viewObjs.get(LayoutManager.ObjectID.GRAPH_BTN)).setTextColor(Color.WHITE); //버튼 색상중요
            mPlot.reset();
        }
        reconfigureBtnInGraphMode();
    }

     // 그래프 보기가 있을 경우, Unit 단위 버튼, Information 버튼 reset
    private void reconfigureBtnInGraphMode() {
        // In landscape the INFO button is always hidden, and UNITS is hidden while the graph is
        // shown; in portrait both are always visible.
        if (layoutManager.getOrientation() == LayoutManager.Orientation.LANDSCAPE) {
            if (bGraphShow) {
                viewObjs.get(LayoutManager.ObjectID.UNITS_BTN).setVisibility(View.INVISIBLE);
            } else {
                viewObjs.get(LayoutManager.ObjectID.UNITS_BTN).setVisibility(View.VISIBLE);
            }
            viewObjs.get(LayoutManager.ObjectID.INFO_BTN).setVisibility(View.INVISIBLE);
        } else {
            viewObjs.get(LayoutManager.ObjectID.INFO_BTN).setVisibility(View.VISIBLE);
            viewObjs.get(LayoutManager.ObjectID.UNITS_BTN).setVisibility(View.VISIBLE);
        }
    }
     // Recordbutton을 눌렀을 때 동작
    private void recordBtnAction() {
        bLogging = !bLogging; // 기록 상태 전환
        if (bLogging) {
            // Each start opens a new log file, and the first logging tick is posted at once; a tick
            // still pending from the previous recording is dropped, so only one loop runs.
            sampleData.startWriteToFile(); // Log파일 생성
            ((Button)viewObjs.get(LayoutManager.ObjectID.RECORD_BTN)).setTextColor(Color.GREEN); //버튼 색상 설정
            loggingTimerHandler.removeMessages(0);
            loggingTimerHandler.sendEmptyMessage(0); //thread 시작
        } else {
            sampleData.endWriteToFile(); // Log 파일 완성
            ((Button)viewObjs.get(LayoutManager.ObjectID.RECORD_BTN)).setTextColor(Color.WHITE); //버튼 색상설정
        }
    }

     // 화면 configuration 이 바뀌었을 때
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Text Size가 default 값이 되도록 하여야 한다.
        adjustFontScale(this);

        // Orientations other than portrait or landscape leave the current layout unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                objPosition(LayoutManager.Orientation.PORTRAIT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                objPosition(LayoutManager.Orientation.LANDSCAPE);
                break;
        }

        reconfigureBtnInGraphMode();

        mPlot.getLayoutParams().height = layoutManager.getGraphHeight();
    }

     // 원하는 위치에 개체를 옮기게 할 수 있다.
    private void objPosition(LayoutManager.Orientation orientation) {
        layoutManager.setOrientation(orientation); // 방향을 설정해줌

        for (Map.Entry<LayoutManager.ObjectID, View> element : viewObjs.entrySet()) {
            // 개체의 위치를 바꾼다.
            element.getValue().setX(layoutManager.getX(element.getKey())); // 가로의 개체를 옮긴다.
            element.getValue().setY(layoutManager.getY(element.getKey())); // 세로의 개체를 옮긴다.
            element.getValue().setLayoutParams(layoutManager.getSize(element.getKey())); // 개체 size변경

            // 방향에 맞게 background를 변경해줌.
            if (element.getKey() == LayoutManager.ObjectID.BACKGROUND) {
                if (orientation == LayoutManager.Orientation.LANDSCAPE)
                    ((ImageView)element.getValue()).setImageResource(R.drawable.landscape_background);
                else
                    ((ImageView)element.getValue()).setImageResource(R.drawable.portrait_background);
            }

            // 텍스트의 크기가 변경되도록 한다.
            LayoutManager.ObjectID objId = element.getKey();
            // Only text views get their size updated here; buttons keep the size set once in
            // createButton.
            if (objId == LayoutManager.ObjectID.RECORD_TXT || objId == LayoutManager.ObjectID.ZERO_TXT ||
                objId == LayoutManager.ObjectID.NUMBER_TXT || objId == LayoutManager.ObjectID.UNIT_TXT ||
                objId == LayoutManager.ObjectID.WIRED_HEADSET_TXT || objId == LayoutManager.ObjectID.MAX_TXT ||
                objId == LayoutManager.ObjectID.MIN_TXT || objId == LayoutManager.ObjectID.PROGRESS_BAR) {
                ((TextView) element.getValue()).setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutManager.getTextSize(element.getKey())); //TEXT SIZE 변경
            }
        }
    }
     // 호출한 activity의 결과 처리
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so settings and unit stay unchanged.
        if (resultCode == RESULT_OK) { // 반환되었다면
            switch (requestCode) { // setting
                case SETTINGS_ACTIVITY:
                    // Settings are only held in fields here; they are read back from
                    // SharedPreferences at start-up.
                    bContinuousLogging = data.getBooleanExtra("continuous logging", false);
                    refreshRate = data.getIntExtra("refresh rate", 100); //갱신속도
                    maxNumberOfRecInFile = data.getIntExtra("max number of records in a file", 100); // 기록된 수
                    samplingInterval = data.getIntExtra("sampling interval", 1);
                    if (sampleData != null) {
                        sampleData.setRecordingEnv(samplingInterval, maxNumberOfRecInFile, bContinuousLogging);
                    }

                    // Same domain title as in onCreate, but with fixed English text rather than
                    // the string resources.
                    mPlot.setDomainTitle("time(unit: " + refreshRate/100 + ((refreshRate/100==1)? " second)" : " seconds)"));
                    mPlot.initPlot();
                    break;
                case UNIT_ACTIVITY: // Unit 버튼
                    unitNum = data.getIntExtra("unit_number", UnitSelectDialog.PSI);
                    protocol.setUnit(unitNum);
                    mPlot.setRangeTitle(UnitSelectDialog.getUnitString(unitNum));
                    mPlot.reset();

                    // Values in the old unit are meaningless after a unit change, so max/min start
                    // again from the current reading in the new unit.
                    minValue = maxValue = protocol.measuredValue;
                    sampleData.setUnitString(UnitSelectDialog.getUnitString(unitNum));
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

     // 샘플링 간격마다 샘플을 기록
    Handler loggingTimerHandler = new Handler(new Handler.Callback() { // 콜백 생성
        @Override
        public boolean handleMessage(Message message) { //메세지 핸들러
            // Turning logging off just stops the loop at the next tick; recordBtnAction posts a
            // new first message whenever logging is turned on again.
            if (!bLogging) // bLogging이 없다면
                return true;

            // 샘플 추가하기
            if (!sampleData.addSample((float)protocol.measuredValue)) { // 실패 시 false 반환
                recordBtnAction();
                return true;
            }
            // samplingInterval is in seconds and the delay in ms, e.g. an interval of 2 gives 2000
            // ms; the delay reads sampleData.samplingInterval, not the activity field, so settings
            // only apply after setRecordingEnv.
            loggingTimerHandler.sendEmptyMessageDelayed(0, sampleData.samplingInterval*1000); //ms단위
            return true;
        }
    });


     // refreshRate(ms) 마다 표시를 업데이트
    Handler displayTimerHandler = new Handler(new Handler.Callback() { //콜백 생성
        @Override
        public boolean handleMessage(Message message) { // 메세지가 있다면
            displayData(); //데이터를 보여줌
            // The next refresh is scheduled after the current one finishes, so the period is
            // refreshRate plus the time taken by displayData; a new refreshRate from settings
            // takes effect on the following tick.
            displayTimerHandler.sendEmptyMessageDelayed(0, refreshRate); //새로운 것을 다시 보내는 것
            return true;
        }
    });

    private boolean bSetMaxVolume = false;

     // 측정값과 버튼 상태를 화면에 표시
    private void displayData() {
        // Values, graph and counters are only drawn while a wired headset is detected and the
        // protocol reports a connection; otherwise every value field is blanked and a status
        // message is shown.
        if (bWiredHeadSetOn && protocol.bConnect) {
            ((TextView)viewObjs.get(LayoutManager.ObjectID.WIRED_HEADSET_TXT)).setText("");
            ((TextView)viewObjs.get(LayoutManager.ObjectID.PROGRESS_BAR)).setText("");
            if (bGraphShow)
                mPlot.insertData(protocol.measuredValue);

            ((TextView)viewObjs.get(LayoutManager.ObjectID.NUMBER_TXT)).setText(protocol.valueString);
            viewObjs.get(LayoutManager.ObjectID.NUMBER_TXT).bringToFront();

            ((TextView) viewObjs.get(LayoutManager.ObjectID.UNIT_TXT)).setText(Html.fromHtml(protocol.unitString));
            viewObjs.get(LayoutManager.ObjectID.UNIT_TXT).bringToFront();
            mPlot.setRangeTitle(protocol.unitString);

            // Inside this branch protocol.bConnect is already true, so the disconnected image is
            // only set in the outer else branch.
            if (protocol.bConnect) {
                ((ImageView) viewObjs.get(LayoutManager.ObjectID.AUDIO_CONNECT_IMG)).setImageResource(R.drawable.audio_connect);
            } else {
                ((ImageView) viewObjs.get(LayoutManager.ObjectID.AUDIO_CONNECT_IMG)).setImageResource(R.drawable.audio_disconnect);
            }

            viewObjs.get(LayoutManager.ObjectID.AUDIO_CONNECT_IMG).bringToFront();

            // Max/min are tracked from the values seen at each display tick, not every sample, so
            // a short peak between refreshes can be missed.
            if (bMaxMin) {
                if (maxValue < protocol.measuredValue) maxValue = protocol.measuredValue;
                if (minValue > protocol.measuredValue) minValue = protocol.measuredValue;

                ((TextView)viewObjs.get(LayoutManager.ObjectID.MAX_TXT)).setText(String.format(getString(R.string.main_max) + ": " + Protocol.makeFloatString(maxValue)));
                ((TextView)viewObjs.get(LayoutManager.ObjectID.MIN_TXT)).setText(String.format(getString(R.string.main_min) + ": " + Protocol.makeFloatString(minValue)));

                ((Button)viewObjs.get(LayoutManager.ObjectID.MAXMIN_BTN)).setTextColor(Color.GREEN);

                viewObjs.get(LayoutManager.ObjectID.MAX_TXT).bringToFront();
                viewObjs.get(LayoutManager.ObjectID.MIN_TXT).bringToFront();
            } else {
                // Leaving max/min mode resets both to 0.0; the MAXMIN button handler seeds both
                // with the current value when the mode is turned back on, so the first comparison
                // starts from a real reading.
                minValue = maxValue = 0.0;

                ((TextView)viewObjs.get(LayoutManager.ObjectID.MAX_TXT)).setText("");
                ((TextView)viewObjs.get(LayoutManager.ObjectID.MIN_TXT)).setText("");

                ((Button)viewObjs.get(LayoutManager.ObjectID.MAXMIN_BTN)).setTextColor(Color.WHITE);
            }



            if (bZero) {
                ((Button)viewObjs.get(LayoutManager.ObjectID.ZERO_BTN)).setTextColor(Color.GREEN);
                viewObjs.get(LayoutManager.ObjectID.ZERO_TXT).setVisibility(View.VISIBLE);
                viewObjs.get(LayoutManager.ObjectID.ZERO_TXT).bringToFront();
            } else {
                ((Button)viewObjs.get(LayoutManager.ObjectID.ZERO_BTN)).setTextColor(Color.WHITE);
                viewObjs.get(LayoutManager.ObjectID.ZERO_TXT).setVisibility(View.INVISIBLE);
            }

            if (bGraphShow) {
                ((Button)viewObjs.get(LayoutManager.ObjectID.GRAPH_BTN)).setTextColor(Color.GREEN);
                mPlot.bringToFront();
            }
            else {
                ((Button)viewObjs.get(LayoutManager.ObjectID.GRAPH_BTN)).setTextColor(Color.WHITE);
                mPlot.reset();
            }

            if (bLogging) {
                ((TextView)viewObjs.get(LayoutManager.ObjectID.RECORD_TXT)).setText(String.format(logStringFormat, sampleData.count()));
            } else {
                ((TextView)viewObjs.get(LayoutManager.ObjectID.RECORD_TXT)).setText("");
            }

        } else {
            ((TextView)viewObjs.get(LayoutManager.ObjectID.UNIT_TXT)).setText("");
            ((TextView)viewObjs.get(LayoutManager.ObjectID.MAX_TXT)).setText("");
            ((TextView)viewObjs.get(LayoutManager.ObjectID.MIN_TXT)).setText("");
            ((TextView)viewObjs.get(LayoutManager.ObjectID.RECORD_TXT)).setText("");
            viewObjs.get(LayoutManager.ObjectID.ZERO_TXT).setVisibility(View.INVISIBLE);
            ((TextView) viewObjs.get(LayoutManager.ObjectID.NUMBER_TXT)).setText("");
            ((ImageView)viewObjs.get(LayoutManager.ObjectID.AUDIO_CONNECT_IMG)).setImageResource(R.drawable.audio_disconnect);

            if (!bWiredHeadSetOn) {
                ((TextView) viewObjs.get(LayoutManager.ObjectID.WIRED_HEADSET_TXT)).setText(R.string.main_identify_device);
                ((TextView) viewObjs.get(LayoutManager.ObjectID.PROGRESS_BAR)).setText("");
            } else if (!protocol.bConnect) {
                ((TextView) viewObjs.get(LayoutManager.ObjectID.WIRED_HEADSET_TXT)).setText(R.string.main_connect_device);
                // Count runs 1..19 adding one '>' per display tick, and on the 20th tick resets
                // both the count and the string, so the bar grows to at most 19 characters before
                // clearing.
                if (++waitingCount % 20 == 0) {
                    waitingCount = 0;
                    progressString = "";
                } else {
                    progressString += ">";
                }
                ((TextView) viewObjs.get(LayoutManager.ObjectID.PROGRESS_BAR)).setText(progressString);
            }



            viewObjs.get(LayoutManager.ObjectID.WIRED_HEADSET_TXT).bringToFront();
            viewObjs.get(LayoutManager.ObjectID.PROGRESS_BAR).bringToFront();
            viewObjs.get(LayoutManager.ObjectID.AUDIO_CONNECT_IMG).bringToFront();
        }
    }

    int waitingCount = 0;
    String progressString = new String();

     // 1초마다 wired headset 연결 상태를 확인합니다.
    Handler calibrateTimerHandler = new Handler(new Handler.Callback() { //콜백 함수
        @Override
        public boolean handleMessage(Message message) { // 메세지 확인
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            // Registering a null receiver for the sticky ACTION_HEADSET_PLUG broadcast only
            // returns the last such intent; nothing stays registered, so this can be polled every
            // second without unregistering.
            Intent aIntent = getApplicationContext().registerReceiver(null, filter);
            if (aIntent != null) {
                // When no plug broadcast has ever been sent, aIntent is null and bWiredHeadSetOn
                // keeps its previous value instead of being reset.
                int state = aIntent.getIntExtra("state", 0);
                bWiredHeadSetOn = (state == 1);
            }


            // Volume is forced to the music stream maximum once per plug-in; bSetMaxVolume stays
            // true until the headset is seen unplugged, so the user can lower it afterwards
            // without it being raised again every second.
            if (!bSetMaxVolume && bWiredHeadSetOn) {
                bSetMaxVolume = true;
                AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
            }

            // Unplugging clears protocol.bConnect here as well, so displayData falls back to the
            // "identify device" message on the next tick, and the next plug-in raises the volume
            // again.
            if (!bWiredHeadSetOn) { // wired headset이 없는 경우
                protocol.bConnect = false; // 연결 flag값을 false로 바꿈
                bSetMaxVolume = false; // set flag
            }

            // Re-posting itself makes this a 1 s polling loop started once from onCreate; it keeps
            // running after onStop, until onDestroy removes it.
            calibrateTimerHandler.sendEmptyMessageDelayed(0, 1000);

            return true;
        }
    });
    // 버튼 클릭 처리
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == LayoutManager.ObjectID.ZERO_BTN.ordinal()) { // zero버튼이 눌렸을경우
                bZero = !bZero; // zero값 변경
                protocol.setZeroAlignment(bZero);
            } else if (id == LayoutManager.ObjectID.MAXMIN_BTN.ordinal()) { //최대 최소 값 버튼 눌렀을경우
                bMaxMin = !bMaxMin; // 최대/최소 표시 전환
                if (bMaxMin) // true 라면
                    minValue = maxValue = protocol.measuredValue;
            } else if (id == LayoutManager.ObjectID.INFO_BTN.ordinal()) { // info 버튼 눌렸을 때
                Intent intent = new Intent(v.getContext(), InfoView.class);
                startActivity(intent);

            } else if (id == LayoutManager.ObjectID.SETTINGS_BTN.ordinal()) { // setting 값 변경
                // Logging is stopped before the settings screen opens, so the file is closed
                // before recording parameters can change.
                if (bLogging)
                    recordBtnAction(); //기록 중이라면 기록 종료
                Intent intent = new Intent(v.getContext(), SettingsView.class);
                intent.putExtra("continuous logging", bContinuousLogging);
                intent.putExtra("refresh rate", refreshRate);
                intent.putExtra("max number of records in a file", maxNumberOfRecInFile);
                intent.putExtra("sampling interval", samplingInterval);
                startActivityForResult(intent, SETTINGS_ACTIVITY);

            } else if (id == LayoutManager.ObjectID.RECORD_BTN.ordinal()) { // 기록 시작/정지
                recordBtnAction();
            } else if (id == LayoutManager.ObjectID.UNITS_BTN.ordinal()) { // 단위값 변경
                Intent intent = new Intent(v.getContext(), UnitSelectDialog.class);
                intent.putExtra("unit_number", unitNum);
                startActivityForResult(intent, UNIT_ACTIVITY);
            } else if (id == LayoutManager.ObjectID.LOGS_BTN.ordinal()) { // 로그 목록 보기
                // Logging is stopped before the log list opens, so the current file is completed
                // before it can be listed.
                if (bLogging)
                    recordBtnAction();
                Intent intent = new Intent(v.getContext(), LogListView.class);
                startActivity(intent);
            } else if (id == LayoutManager.ObjectID.GRAPH_BTN.ordinal()) { // 그래프 보기 전환
                graphBtnAction();
            }
        }
    };

}
