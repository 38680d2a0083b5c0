/*
 * Wraps a GraphView child and turns touches on this frame into scroll and zoom calls on it,
 * redrawing after each move. One finger scrolls, in real mode or in normal mode. A two-finger
 * pinch zooms, except in real mode, where it is ignored. The frame also forwards titles and data
 * to the graph, slides itself in or out with an animation, sizes its width to the data and saves a
 * snapshot of itself as PNG or JPEG. initPlot must run first, since every other method except the
 * constructors and show uses the graphView it sets.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SingleGraph extends FrameLayout implements View.OnTouchListener {

    private GraphView graphView;
    final static int NONE = 0;
    final static int ONE_FINGER_DRAG = 1;
    final static int TWO_FINGERS_DRAG = 2;
    /**
     * Touch state moves from NONE to ONE_FINGER_DRAG on the first finger, to TWO_FINGERS_DRAG on a
     * second finger, and back to NONE when any finger lifts.
     */
    int touchMode = NONE;
    final static int K_PNG_FORMAT = 1;
    final static int K_JPG_FORMAT = 2;
    final static int K_MAX_GRAPH_WIDTH = 3000;
    final static int K_MIN_GRAPH_WIDTH = 1000;
    private PointF firstFinger;
    private double distBetweenFingers;

    public SingleGraph(Context context) {
        super(context);
    }

    public SingleGraph(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    public SingleGraph(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void initPlot() {
        this.setOnTouchListener(this);
        graphView = this.findViewById(R.id.graphView);
        graphView.initPlot(true);
        // The inner graph takes the height this frame has at this moment; onConfigurationChanged
        // copies it again.
        graphView.getLayoutParams().height = this.getLayoutParams().height;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        graphView.getLayoutParams().height = this.getLayoutParams().height;
    }

    public void setRangeTitle(String title) {
        graphView.rangeTitle = Html.fromHtml(title).toString();
    }

    public void setDomainTitle(String title) {
        graphView.domainTitle = title;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Masking removes the pointer index bits, so a second finger arrives as
        // ACTION_POINTER_DOWN whatever its index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: { // 터치 다운
                firstFinger = new PointF(event.getX(), event.getY());
                touchMode = ONE_FINGER_DRAG;
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN: { // 멀티 터치
                // In real mode the mode stays ONE_FINGER_DRAG, so the first finger keeps
                // scrolling.
                if (graphView.bIsRealMode == true) return true;

                distBetweenFingers = spacing(event);
                // A distance of 5 px or less does not start a pinch. This keeps later zoom ratios
                // from dividing by a near-zero spacing.
                if (distBetweenFingers > 5f) touchMode = TWO_FINGERS_DRAG;
            }
            break;

            case MotionEvent.ACTION_MOVE: { // 터치 후 이동

                if (touchMode == ONE_FINGER_DRAG) {
                    PointF oldFinger = firstFinger;
                    firstFinger = new PointF(event.getX(), event.getY());
                    if (graphView.bIsRealMode) {
                        // The delta is positive when the finger moves left, e.g. from x=300 to
                        // x=280 gives 20.
                        graphView.scrollRealMode(oldFinger.x - firstFinger.x);
                    }
                    else {
                        graphView.scroll(oldFinger.x - firstFinger.x);
                    }
                } else if (touchMode == TWO_FINGERS_DRAG) {

                    if (graphView.bIsRealMode) return true;

                    double oldDistance = distBetweenFingers;
                    distBetweenFingers = spacing(event);
                    // The ratio of old to new spacing, e.g. fingers spreading from 100 to 200 px
                    // give 0.5, and pinching from 200 to 100 px gives 2.
                    double zoom = oldDistance / distBetweenFingers;
                    graphView.zoom(zoom);
                }
                graphView.redraw();

            }
            break;

            // There is no break, so this case falls through and lifting the last finger also
            // resets the mode.
            case MotionEvent.ACTION_UP: { // 떼었을 때 (아래로 이어짐)

            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting either finger of a pinch ends the gesture; dragging resumes only on a
                // new ACTION_DOWN.
                touchMode = NONE;
            }
        }

        return true;
    }

    private double spacing(MotionEvent event) { // 두 손가락 거리

        // Uses pointer indices 0 and 1, so it is only called while at least two fingers are down.
        float x = event.getX(0) - event.getX(1); // 첫번째 좌표 - 2번째 좌표

        float y = event.getY(0) - event.getY(1);

        return Math.sqrt(x * x + y * y);
    }

    public void show(Activity activity, boolean visible) { // 그래프를 보여주거나 숨김

        // Nothing happens when the requested visibility already matches the current one, so no
        // animation replays.
        if (visible == (this.getVisibility() == VISIBLE)) // 현재 상태와 같으면 그냥 리턴
        {
            return;
        }

        if (this.getVisibility() != VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.bottom_up); // 아래에서 위로
            this.startAnimation(anim);
            this.setVisibility(VISIBLE);
        } else {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.bottom_down); // 위에서 아래로
            this.startAnimation(anim);
            this.setVisibility(INVISIBLE);
        }
    }

    public void insertData(Number data) {
        graphView.insertData(data);
    }

    public void loadAllData(ArrayList<Number> list) {
        graphView.loadAllData(list);
    }

    public void loadAllDataWithFullWidth(ArrayList<Number> list) {

        // The desired width is one domainInterval per sample, clamped to 1000..3000 px, e.g. 10 ×
        // 50 = 500 gives 1000, and 10 × 400 = 4000 gives 3000.
        int domainWidth = graphView.domainInterval*list.size();
        if (domainWidth > K_MAX_GRAPH_WIDTH) this.getLayoutParams().width = K_MAX_GRAPH_WIDTH;
        else if (domainWidth < K_MIN_GRAPH_WIDTH) this.getLayoutParams().width = K_MIN_GRAPH_WIDTH;
        else this.getLayoutParams().width = domainWidth;

        loadAllData(list);
    }

    public void saveGraphIntoFile(File file, int format) {

        final Bitmap bmp = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);

        // Canvas 에 그려서 bmp 에 저장
        Canvas canvas = new Canvas(bmp);
        // Drawing happens on the calling thread; only the encoding below runs on a new thread, so
        // this method returns before the file is written.
        this.draw(canvas);

        // 저장할 파일 설정
        final FileOutputStream outputStream;
        try {
            outputStream =  new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // bmp 을 인코딩해서 파일에 저장
        switch (format) {

            // PNG ignores the quality value of 100; JPEG uses it as its highest quality.
            case K_PNG_FORMAT:  new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                    }
                                }).start();
                                break;

            case K_JPG_FORMAT:  new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                    }
                                }).start();
                                break;
        }
    }


    public void reset() {
        graphView.reset();
    }

    public int countData() {
        return graphView.countData();
    }
}
