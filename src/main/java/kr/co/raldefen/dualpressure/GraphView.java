package kr.co.raldefen.dualpressure;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.TextOrientationType;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.ui.widget.TextLabelWidget;
import com.androidplot.util.PixelUtils;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Pressure chart built on XYPlot. The left instance draws the full frame; the right instance
 * strips everything but its right-side range labels so it can be overlaid on the left one.
 */
public class GraphView extends XYPlot {
	/**
	 *   모드 공통
	 */
	final float labelWidth = PixelUtils.dpToPix(32);
	final float rightMargin = PixelUtils.dpToPix(10);

	static final int K_INIT_DOMAIN_INTERVAL = 20; // 초기 Domain축 간격.
	static final int K_EXTRA_RIGHT_POINTS = 7; // 그래프 오른쪽에 약간의 빈 공간을 만들기 위한 상수.
	static final int K_MAX_DISPLAY_DATA = 10000; // 기록된 데이터 저장소의 최대 크기.
	static final int K_MIN_DISPLAY_DATA_ZOOM = 10; // 줌 가능한 Domain 축의 최소 길이.

 

	/**
	 * Static, so every GraphView in the process shares the same recorded buffer per side; reset()
	 * on one view clears it for the other view of that side as well.
	 */
	private static ArrayList<Number> leftDataList = new ArrayList<Number>(K_MAX_DISPLAY_DATA); // 기록된 데이터를 저장하는 변수.
	private static ArrayList<Number> rightDataList = new ArrayList<Number>(K_MAX_DISPLAY_DATA); // 기록된 데이터를 저장하는 변수.

	public String domainTitle;
	public String rangeTitle;

	private boolean bRight;

	private int minDomain; // Domain축 최소값.
	private int maxDomain; // Domain축 최대값.
	int domainInterval; // Domain 한 칸당 픽셀 수.
	private double yMin = 0;
	private double yMax = 1;

	private ArrayList<Number> dataList = null;
	private SimpleXYSeries mSeries = null;

	//  실시간 그래프 화면을 보고 있는 경우엔 true이고, 저장된 데이터를 불러온 경우엔 false가 된다.
	public boolean bIsRealMode = true;

	// 과거 데이터를 보기 위해 스크롤하는 중이면 true가 되고, 최신 위치로 다시 돌아왔을 때 false가 된다.
	// 스크롤 중에는 새로 들어온 데이터가 저장만 되고 시리즈에는 추가되지 않는다.
	private boolean bScrolling = false;
	// 실시간 데이터가 들어오는 것을 사용자가 스크롤을 멈춘것 처럼 보이게 할 때 필요한 변수.
	private int scrollMaxDomain = 0;


	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphView(Context context, AttributeSet attrs, int styleId) {
		super(context, attrs, styleId);
	}

	public void initPlot(boolean leftMode) {

		// Decides which shared buffer, colour and axis side this view uses; every later method
		// branches on it.
		bRight = !leftMode;

		XYGraphWidget graph = this.getGraphWidget();

		// 각각 Domain과 Range축의 이름을 나타냄.
		this.domainTitle = this.getContext().getString(R.string.graph_sample_number);
		this.rangeTitle = this.getContext().getString(R.string.graph_unit);



		//   그래프 라인 관련 설정
		{ Paint devMarkPaint = graph.getRangeGridLinePaint();
			devMarkPaint.setPathEffect(new DashPathEffect(new float[]{1, 1}, 1));
	 	}

		// Range 축에 필요한 마진 설정.
		graph.setRangeLabelWidth(labelWidth);

		// 그래프 영역과 전체 영역과의 간격.
		graph.setPadding(0, 0, 0, 0);


		// 전체 플롯의 패딩.
		graph.setMargins(0, PixelUtils.dpToPix(20), 0, PixelUtils.dpToPix(15));



		if(bRight) {

			dataList = rightDataList;

			// domain, range 축의 도메인, 레이블 설명 보이지 않게.
			getDomainLabelWidget().setVisible(false);
			getRangeLabelWidget().setVisible(false);
			// 그래프 제목 안 보이게.
			getTitleWidget().setVisible(false);
			
			// 그래프 자체의 테두리와 배경 색이 그려지지 않게 설정.
			setBorderPaint(null);
			setBackgroundPaint(null);
			
			// Range 축의 값은 오른쪽에 있도록 설정.
			graph.setRangeAxisLeft(false);

			// 그래프 영역의 모든 기능을 제거.
			graph.setBackgroundPaint(null);
			graph.setDomainLabelPaint(null);
			graph.setGridBackgroundPaint(null);
			graph.setDomainOriginLabelPaint(null);
			graph.setRangeOriginLinePaint(null);
			graph.setDomainGridLinePaint(null);
			graph.setRangeGridLinePaint(null);

			// Range 축에 대한 기능만 남기도록 설정.
			graph.getRangeLabelPaint().setTextAlign(Paint.Align.LEFT);
			graph.getRangeOriginLabelPaint().setTextAlign(Paint.Align.LEFT);
			graph.setPaddingLeft(labelWidth);
			graph.setPaddingRight(rightMargin);
			
			// Domain 축의 원점을 0으로 설정.
			setUserDomainOrigin(0);

		} else {
			// 왼쪽 그래프 일 때
			dataList = leftDataList;
			graph.setPaddingRight(rightMargin);
 		}
 

		setRangeStepValue(7);
		setDomainStepValue(11);

 		setDomainValueFormat(new DecimalFormat("#"));
		// Range 축의 원점을 0으로 설정.
		setUserRangeOrigin(0);

		// 레전드를 제거.
		getLayoutManager().remove(getLegendWidget());
		
		/**
		 * 	아래의 코드는 그래프의 기능, 기타 member 등 그래프의 시작을 설정하는 코드.
		 * 
		 */


		// 그래프 전체에 대해서 초기 domain 설정.
		setDomainInterval(K_INIT_DOMAIN_INTERVAL);

		



		{
			// Range의 레이블과 그래프 사이 간격 조정.
			graph.setRangeLabelVerticalOffset(-10);

			// The right view has no domain label or range origin line paint: they were set to null
			// above.
			Paint domainLabelPaint = graph.getDomainLabelPaint();
			if (domainLabelPaint != null) {
				domainLabelPaint.setTextSize(PixelUtils.dpToPix(12));

				domainLabelPaint.setTypeface(android.graphics.Typeface.SERIF);
			}

			Paint rangeLabelPaint = graph.getRangeLabelPaint();
			rangeLabelPaint.setTextSize(PixelUtils.dpToPix(12));

			rangeLabelPaint.setTypeface(android.graphics.Typeface.SERIF);

			Paint rangeOriginLinePaint = graph.getRangeOriginLinePaint();
			if (rangeOriginLinePaint != null) rangeOriginLinePaint.setColor(Color.BLACK);
			
			Paint domainOriginLine = graph.getDomainOriginLinePaint();
			domainOriginLine.setColor(Color.BLACK);

			// set color for domain labels 
			domainLabelPaint = graph.getDomainLabelPaint();
			if (domainLabelPaint != null) domainLabelPaint.setColor(Color.WHITE);

			// set color for range labels 
			rangeLabelPaint = graph.getRangeLabelPaint();
			rangeLabelPaint.setColor(Color.RED);

			// Range 레이블 설정.
			TextLabelWidget rangeLabel = getRangeLabelWidget();
			rangeLabel.getLabelPaint().setColor(Color.BLACK);
			rangeLabel.getLabelPaint().setTextSize(PixelUtils.dpToPix(12));
			rangeLabel.getLabelPaint().setTypeface(android.graphics.Typeface.SERIF);
			rangeLabel.setOrientation(TextOrientationType.HORIZONTAL);
			rangeLabel.position(PixelUtils.dpToPix(20), XLayoutStyle.ABSOLUTE_FROM_LEFT, PixelUtils.dpToPix(5), YLayoutStyle.ABSOLUTE_FROM_TOP, AnchorPosition.LEFT_TOP);

			// Domain 레이블 설정.
			TextLabelWidget domainLabel = getDomainLabelWidget();
			domainLabel.getLabelPaint().setColor(Color.BLACK);
			domainLabel.getLabelPaint().setTextSize(PixelUtils.dpToPix(12));
			domainLabel.getLabelPaint().setTypeface(android.graphics.Typeface.SERIF);
			domainLabel.position(0, XLayoutStyle.ABSOLUTE_FROM_CENTER, 0, YLayoutStyle.RELATIVE_TO_BOTTOM, AnchorPosition.BOTTOM_MIDDLE);

		}
		
		



		mSeries = new SimpleXYSeries("Data");
		mSeries.useImplicitXVals();
		
		// 지금은 아무 값이 없지만 생성해 놓아야 함.
		if(bRight)
			addSeries(mSeries, new LineAndPointFormatter(Color.BLUE, null, null, null));
		else
			addSeries(mSeries, new LineAndPointFormatter(Color.RED, null, null, null));


	}


	private void setDomainInterval(int interval) {
		// 한 뷰에 적정한 간격의 데이터 길이를 받아서 최대, 최소 인덱스 설정.
		domainInterval = interval;

		minDomain = 0;
		// Visible sample count is width divided by pixels per sample, e.g. 600 px / 20 = 30
		// samples. Before layout getWidth() is 0, so the domain starts as 0..0 until onSizeChanged
		// runs.
		maxDomain = getWidth() / interval;

		setDomainBoundaries(minDomain, maxDomain, BoundaryMode.FIXED);
		
		// yMax 와 yMin 값 중 절대값이 더 큰 값을 확인 후 Range 레이블 값의 포맷 설정.
		setYaxisMinMax();
		
		// Domain 축의 원점을 오른쪽으로 이동.
		if(bRight) {
			// The right view puts its domain origin at the right edge so its range axis line sits
			// on that side.
			setUserDomainOrigin(maxDomain);
		}

	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// 바뀐 너비에 맞게 domain 범위를 다시 계산하고 최신 데이터가 보이도록 시리즈를 다시 채움.

        // 실시간 모드가 아닌 경우, 이 함수가 실행되는 것이 큰 의미가 없으므로 제외시킴.
        if(!bIsRealMode)
            return;
		

			// A minDomain of 0 means the view is still anchored at the start, so only the right
			// edge grows; otherwise the right edge is kept and the left edge recomputed, shifting
			// right if it would go negative.
			if (minDomain == 0) {

				// 처음에 minDomain 값이 0일 때 절대값인 maxDomain은 현재 너비를 domain 너비로 나눈 값이 들어가야 함.
				maxDomain = getWidth() / domainInterval;

			} else {

				// maxDomain 값을 유지하고 현재 너비에 맞게 minDomain 값을 다시 계산.
				minDomain = maxDomain - getWidth() / domainInterval;
				
				if(minDomain < 0) {
					maxDomain = maxDomain - minDomain;

					minDomain = 0;
				}
			}


			setDomainBoundaries(minDomain, maxDomain, BoundaryMode.FIXED);
			setYaxisMinMax();
		
			// Domain 축의 원점을 오른쪽으로 이동.
			if(bRight) {
				setUserDomainOrigin(maxDomain);
			}
		
		// 스크롤 중이면 scrollMaxDomain을, 아니면 기록된 데이터 길이를 기준으로 보여줄 시작 인덱스를 계산.
		int shouldIncreaseIndex = 0;

		int len = dataList.size();
		if(bScrolling) {
			len = scrollMaxDomain;
		}

		// Start index so the newest len samples fill the window, e.g. 100 stored, window 30 gives
		// 70; the extra K_EXTRA_RIGHT_POINTS when not scrolling leaves empty room on the right.
		shouldIncreaseIndex = len - (maxDomain - minDomain);
		
		// 이 값이 음수일 때는 0으로 지정.
		if(shouldIncreaseIndex < 0)
			shouldIncreaseIndex = 0;
		// 스크롤 중이 아니면 오른쪽에 빈 공간이 생기도록 시작 인덱스를 더 증가.
		else if(!bScrolling)
			shouldIncreaseIndex += K_EXTRA_RIGHT_POINTS;

		// 실시간 모드에서 강제로 보여주어야 함.
		if(bIsRealMode) {
			fillData(shouldIncreaseIndex, len);
		}
	}

	/**
	 * Stores the value, appends it to the series unless scrolling,
	 * then redraws the plot.
	 */
	public void insertData(Number data) {
		
		// 현재 뷰가 Invisible한 경우 뒤 코드가 실행되지 않도록 함.
		if(this.getVisibility() == View.INVISIBLE)
			return;

		// Caps the buffer at K_MAX_DISPLAY_DATA by dropping the oldest value before the new one is
		// appended.
		if(dataList.size() >= K_MAX_DISPLAY_DATA)
			dataList.remove(0);

		if(!bScrolling) {
			// 스크롤 중이 아닐 때, 시리즈가 화면을 다 채우면 가장 오래된 값을 제거.
			if (mSeries.size() >= maxDomain - K_EXTRA_RIGHT_POINTS) {
				mSeries.removeFirst();
			}
		}

		boolean bAdjustYaxisNeeded = false;

		// 현재 데이터의 최대, 최소값 설정.
		if(data.doubleValue() < yMin) {
			yMin = data.doubleValue();

			bAdjustYaxisNeeded = true;

		} else if(data.doubleValue() > yMax) {
			yMax = data.doubleValue();

			bAdjustYaxisNeeded = true;
		}  

		// yMax 또는 yMin 이 변했을 경우에만....
		if(bAdjustYaxisNeeded) {
			setYaxisMinMax();
		}

		// While scrolling, values are only stored; the series is refilled from dataList when
		// scrolling ends.
		dataList.add(data);

		if(!bScrolling) {
			mSeries.addLast(null, data);
		}


	
		redraw();
	}
	
	
	// yMax 와 yMin 값 중 절대값이 더 큰 값을 확인 후 Range 레이블 값의 포맷 설정.
	private void setYaxisMinMax() {
		
 		// Labels get fewer decimals as the range grows: beyond ±10 one decimal, beyond ±100 none.
 		setRangeBoundaries(yMin, yMax, BoundaryMode.FIXED);
 		
 		// 값의 범위가 클수록 소수점 자릿수를 줄임.
 		if(yMax > 400 || yMin < -400)
			setRangeValueFormat(new DecimalFormat("0"));
		else if(yMax > 100 || yMin < -100)
			setRangeValueFormat(new DecimalFormat("0"));
		else if(yMax > 10 || yMin < -10) {
				setRangeValueFormat(new DecimalFormat("0.0"));
		} else
			setRangeValueFormat(new DecimalFormat("0.00"));
		
		// 레이블의 이름을 다시 한 번 적용.
 		setDomainLabel(domainTitle);
		setRangeLabel(rangeTitle);

	}

	
	public void reset() {
		
		// Clears the shared buffer for this side, not just this view's series.
		dataList.clear();
		
		this.removeSeries(mSeries);
		// A new series replaces the old one because loadAllData() may have bound the series to an
		// external list.
		mSeries = new SimpleXYSeries("Data");
		mSeries.useImplicitXVals();
		
		// 지금은 아무 값이 없지만 생성해 놓아야 함.
		if(bRight)
			addSeries(mSeries, new LineAndPointFormatter(Color.BLUE, null, null, null));
		else
			addSeries(mSeries, new LineAndPointFormatter(Color.RED, null, null, null));

		// 스크롤 여부와 같이 관련된 변수 초기화.
		bScrolling = false;
		yMin = 0;
		yMax = 1;

		// 그래프의 도메인 초기값 등 초기화.
		minDomain = 0;
		maxDomain = getWidth() / domainInterval;
		setDomainBoundaries(minDomain, maxDomain, BoundaryMode.FIXED);
		setYaxisMinMax();

		// Domain 축의 원점을 오른쪽으로 이동.
		if(bRight) {
			setUserDomainOrigin(maxDomain);
		}
	}
	
	
	public void loadAllData(ArrayList<Number> loadedDataList) {
		// Leaving real mode makes onSizeChanged() stop refilling the series from the live buffer.
		bIsRealMode = false;

		// The right view has no domain label paint (initPlot set it to null).
		if (getGraphWidget().getDomainLabelPaint() != null) getGraphWidget().getDomainLabelPaint().setColor(Color.RED);

		// 현재 데이터의 최대, 최소값 설정.
		for(Number data : loadedDataList) {

			if(data.doubleValue() < yMin) {
				yMin = data.doubleValue();
			}
			else if(data.doubleValue() > yMax) {
				yMax = data.doubleValue();
			}
		}
		
		setYaxisMinMax();



		this.removeSeries(mSeries);
		mSeries = new SimpleXYSeries(loadedDataList, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Data");
		mSeries.useImplicitXVals();
		
		if(bRight)
			addSeries(mSeries, new LineAndPointFormatter(Color.BLUE, null, null, null));
		else
			addSeries(mSeries, new LineAndPointFormatter(Color.RED, null, null, null));

		

		// 초기 Domain 설정.
 		minDomain = 0;
		// The domain spans the whole loaded set, with a floor of 10 samples so a short file still
		// gets a usable axis.
		maxDomain = (loadedDataList.size() >= 10) ? loadedDataList.size() : 10;
		

		setDomainBoundaries(minDomain, maxDomain, BoundaryMode.FIXED);

		
		// Domain 축의 원점을 오른쪽으로 이동.
		if(bRight) {
			setUserDomainOrigin(maxDomain);
		}

	}


	/**
	 * Called when the user performs a zoom gesture.
	 * @param factor a double corresponding to the percentage of zoom to apply.
	 */
	public void zoom(double factor) {

		// domain 길이를 확대 또는 축소.
		float currSampleSize = maxDomain - minDomain;

		// 확대 또는 축소.
		// 현재 도메인의 인덱스 중간 값을 구하기 위해 currSampleSize / 2.
		float halfSampleSize =  currSampleSize / 2.0f + minDomain;
		// A factor below 1 narrows the window around its centre, e.g. window 40 with factor 0.5
		// gives half-size 10.
		double newSampleHalfSize = currSampleSize * factor / 2.0;

		// 데이터가 너무 적을 때 (스크롤이 전혀 되지 않아야 하는 경우)에는 줌 되지 않기 위한 조건.
		// 도메인이 이미 최소 길이이고 더 축소하려는 경우에도 줌 되지 않음.
		if((mSeries.size() <= K_MIN_DISPLAY_DATA_ZOOM) ||
		   (currSampleSize <= K_MIN_DISPLAY_DATA_ZOOM && newSampleHalfSize <= K_MIN_DISPLAY_DATA_ZOOM / 2))
			return;

		// 새롭게 바뀐 중간위치를 기준으로 도메인 최소값, 최대값 바뀜.
		minDomain = (int) (halfSampleSize - newSampleHalfSize);
		maxDomain = (int) (halfSampleSize + newSampleHalfSize);

		// minDomain값 음수는 방지.
		if(minDomain < 0) {
			minDomain = 0;
		}

		// maxDomain값은 mSeries.size()를 넘지 않기 위함.
		if(maxDomain > mSeries.size()) {
			maxDomain = mSeries.size();
		}

		setDomainBoundaries(minDomain, maxDomain, BoundaryMode.FIXED);

		// Domain 축의 원점을 오른쪽으로 이동.
		if(bRight) {
			setUserDomainOrigin(maxDomain);
		}
	}

	/**
	 * Called when the user attempts to scroll the chart horizontally.
	 * @param dx
	 */ 
	public void scroll(float dx) {

		// 도메인 길이에 대해 x축 이동에 대해 비례하게 값 얻기.
		float samplesPerPixel = (float) (maxDomain - minDomain) / getWidth();
		// Scroll distance is at least 0.03 samples per pixel, doubled, so a dense window still
		// moves.
		float sampleHop = dx * (samplesPerPixel < 0.03f ? 0.03f : samplesPerPixel) * 2;

		// 스크롤에 의해 양 끝 index 벌어지는 것 방지.
		int currSize = maxDomain - minDomain;
		// When the whole series is already visible there is nothing to scroll to.
		if(currSize == mSeries.size()) {
			return;
		}

		// 데이터가 적을 때, 스크롤 되지 않아야함.
		if(mSeries.size() <= K_MIN_DISPLAY_DATA_ZOOM)
			return;

		minDomain += (int) sampleHop;
		maxDomain += (int) sampleHop;

		if (minDomain < 0) {
			minDomain = 0;
			// Clamping keeps the window length currSize, so both edges move together.
			maxDomain = minDomain + currSize;
		}

		if (maxDomain > mSeries.size()) {
			maxDomain = mSeries.size();
			minDomain = maxDomain - currSize;
		}

		setDomainBoundaries(minDomain, maxDomain, BoundaryMode.FIXED);

		if(bRight) {
			setUserDomainOrigin(maxDomain);
		}
	}


	/**
	 *   실시간 모드를 위한 스크롤 함수.
	 */
	public void scrollRealMode(float scrollX) {
		// 현재 보이는 domain 길이.
		int len = maxDomain - minDomain;

		// 스크롤 거리를 데이터 인덱스 단위로 변환.
		int shouldIncreaseIndex = (int) (scrollX / domainInterval);

		int dataSize = 0;
		if(bIsRealMode)
			dataSize = dataList.size();
		else
			dataSize = mSeries.size();


		if(len > (bIsRealMode ? dataList.size() : mSeries.size()))
			return;


		if(!bScrolling) {

			// 스크롤을 시작하는 현재 위치 인덱스를 저장.
			bScrolling = true;


			// The first scroll freezes the right edge at the current data length, so samples
			// arriving later don't move the view.
			scrollMaxDomain = dataSize;

		}

		int savedMax = scrollMaxDomain;
		int savedMin = scrollMaxDomain - len;


		// 스크롤 되는 거 n칸 단위로...
		int nextIndex = savedMin + shouldIncreaseIndex;
		// Each domainInterval pixels of scroll moves the window by one sample.
		int nextMaxIndex = savedMax + shouldIncreaseIndex;

		if (nextIndex < 0) {

			nextIndex = 0;
			nextMaxIndex = len;

		} else if (nextMaxIndex >= dataSize) {

			// Reaching the newest data leaves scroll mode and restores the empty area on the
			// right.
			bScrolling = false;
			nextIndex = dataSize - len + K_EXTRA_RIGHT_POINTS;
			nextMaxIndex = dataSize;

		}

		scrollMaxDomain = nextMaxIndex;

		fillData(nextIndex, nextMaxIndex);

	}

	/**
	 * Rebuilds the series from dataList[minIndex, maxIndex); indexes past the stored data are
	 * skipped.
	 */
	private void fillData(int minIndex, int maxIndex) {
		while(mSeries.size() > 0) {
			mSeries.removeLast();
		}

		for(int i = minIndex; i < maxIndex; i++) {
			if(dataList.size() <= i)
				break;

			mSeries.addLast(null, dataList.get(i));
		}
	}

	public int countData() {
		return dataList.size();
	}
}
