/*
 * Pages through the manual one image at a time. Each page is decoded from a drawable in
 * manualFile, scaled to a fixed 850x2200 bitmap and shown in the scrolling view. The previous and
 * next buttons step manualNum, scroll back to the top and hide at the first and last pages.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

public class ManualView extends Activity {
    ImageView manual;
    ScrollView scrollView;
    Button prevBtn;
    Button nextBtn;
    final int MANUAL_WIDTH = 850;
    final int MANUAL_HEIGHT = 2200;
    final double MANUAL_RATIO = (double) MANUAL_HEIGHT / MANUAL_WIDTH;
    int[] manualFile = {R.drawable.manual1, R.drawable.manual2, R.drawable.manual3};
    int manualNum = 0;
    int lastPageNum;

    public ManualView() {
        // With three pages lastPageNum is 2, so pages run from index 0 to 2.
        lastPageNum = manualFile.length - 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.adjustFontScale(this);
        setContentView(R.layout.manual_view);

        scrollView = findViewById(R.id.scrollView);
        manual = findViewById(R.id.manual);
        Bitmap original = BitmapFactory.decodeResource(getResources(), manualFile[manualNum]);
        // With filtering off, scaling takes nearest pixels without smoothing; each page ends up
        // 850x2200 whatever the drawable's own size.
        Bitmap resized = Bitmap.createScaledBitmap(original, MANUAL_WIDTH, MANUAL_HEIGHT, false);
        manual.setImageBitmap(resized);

        prevBtn = findViewById(R.id.prevPage);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nextBtn is assigned only below, which works because this listener runs on a
                // click, after onCreate has finished.
                Bitmap original = BitmapFactory.decodeResource(getResources(), manualFile[--manualNum]);
                Bitmap resized = Bitmap.createScaledBitmap(original, MANUAL_WIDTH, MANUAL_HEIGHT, false);
                manual.setImageBitmap(resized);
                scrollView.scrollTo(0, 0);

                // Hiding prev at page 0 and next at the last page keeps manualNum inside the
                // array; stepping back from page 1 to 0 hides prev and shows next.
                prevBtn.setVisibility(manualNum == 0 ? View.INVISIBLE : View.VISIBLE);
                nextBtn.setVisibility(manualNum == lastPageNum ? View.INVISIBLE : View.VISIBLE);
            }
        });

        nextBtn = findViewById(R.id.nextPage);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap original = BitmapFactory.decodeResource(getResources(), manualFile[++manualNum]);
                Bitmap resized = Bitmap.createScaledBitmap(original, MANUAL_WIDTH, MANUAL_HEIGHT, false);
                manual.setImageBitmap(resized);
                scrollView.scrollTo(0, 0);

                prevBtn.setVisibility(manualNum == 0 ? View.INVISIBLE : View.VISIBLE);
                nextBtn.setVisibility(manualNum == lastPageNum ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // Sets the starting state for page 0: prev hidden, next shown because there is more than
        // one page.
        prevBtn.setVisibility(manualNum == 0 ? View.INVISIBLE : View.VISIBLE);
        nextBtn.setVisibility(manualNum == lastPageNum ? View.INVISIBLE : View.VISIBLE);
    }
}
