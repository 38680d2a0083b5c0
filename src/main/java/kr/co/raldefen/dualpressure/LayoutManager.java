/*
 * Converts fixed fractional layout ratios into pixel positions and sizes for the app's screen
 * elements, for portrait and landscape at once. The constructor makes screenWidth the shorter side
 * and registers one ratio set per ObjectID through setObjectPos. It then has each ObjectInfo turn
 * its ratios into pixels. The getters pick the portrait or landscape values by the current
 * orientation, which setOrientation can change later without recomputation because both sets are
 * already stored.
 */
package kr.co.raldefen.dualpressure;

import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

class LayoutManager {

    public enum Orientation {
        LANDSCAPE,
        PORTRAIT
    }

    public enum ObjectID {
        BACKGROUND,
        RECORD_BTN,
        ZERO_BTN,
        LOGS_BTN,
        GRAPH_BTN,
        UNITS_BTN,
        MAXMIN_BTN,
        SETTINGS_BTN,
        INFO_BTN,
        AUDIO_CONNECT_IMG,
        RECORD_TXT,
        NUMBER_TXT,
        MAX_TXT,
        MIN_TXT,
        UNIT_TXT,
        ZERO_TXT,
        LOG_EDIT_MODAL,
        WIRED_HEADSET_TXT,
        PROGRESS_BAR
    }

    /**
     * Set from the constructor's dimensions and afterwards changed only by setOrientation; every
     * getter branches on it.
     */
    private Orientation orientation;
    /**
     * The constructor registers all nineteen IDs, so the getters find an entry for any enum value.
     */
    HashMap<ObjectID, ObjectInfo> objectInfoMap = new HashMap<>();
    /**
     * Always the shorter screen side after construction, so portrait ratios scale x and width by
     * it while landscape ratios scale y and height by it.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Holds an element's eight ratios and the pixel values derived from them; the pixel fields
     * stay zero until calculate runs.
     */
    private class ObjectInfo {
        double portrait_x_ratio, portrait_y_ratio, portrait_w_ratio, portrait_h_ratio;
        double landscape_x_ratio, landscape_y_ratio, landscape_w_ratio, landscape_h_ratio;
        float portrait_x, portrait_y;
        float landscape_x, landscape_y;
        int portrait_w, portrait_h;
        int landscape_w, landscape_h;

        ObjectInfo(double portrait_x_ratio, double portrait_y_ratio, double portrait_w_ratio, double portrait_h_ratio,
                   double landscape_x_ratio, double landscape_y_ratio, double landscape_w_ratio, double landscape_h_ratio) {
            this.portrait_x_ratio = portrait_x_ratio;
            this.portrait_y_ratio = portrait_y_ratio;
            this.portrait_w_ratio = portrait_w_ratio;
            this.portrait_h_ratio = portrait_h_ratio;
            this.landscape_x_ratio = landscape_x_ratio;
            this.landscape_y_ratio = landscape_y_ratio;
            this.landscape_w_ratio = landscape_w_ratio;
            this.landscape_h_ratio = landscape_h_ratio;
        }

        // should be called after setting all values
        void calculate(int screenWidth, int screenHeight) {
            // Landscape swaps the axes relative to the stored dimensions, so the long side
            // (screenHeight) runs horizontally. On a 1080x1920 screen LOGS_BTN gets landscape_x =
            // 1920*0.296 = 568.32 and landscape_w = (int)(1920*0.132) = 253, the cast dropping the
            // fraction.
            landscape_x = (float) (screenHeight * landscape_x_ratio);
            landscape_y = (float) (screenWidth * landscape_y_ratio);
            landscape_w = (int) (screenHeight * landscape_w_ratio);
            landscape_h = (int) (screenWidth * landscape_h_ratio);

            // Portrait uses the dimensions directly: for LOGS_BTN on 1080x1920, portrait_x =
            // 1080*0.024 = 25.92 and portrait_h = (int)(1920*0.062) = 119.
            portrait_x = (float) (screenWidth * portrait_x_ratio);
            portrait_y = (float) (screenHeight * portrait_y_ratio);
            portrait_w = (int) (screenWidth * portrait_w_ratio);
            portrait_h = (int) (screenHeight * portrait_h_ratio);
        }
    }

    public LayoutManager(int screenWidth, int screenHeight) {
        // The swap makes the stored pair independent of how the device was held, so 1920x1080 and
        // 1080x1920 both store 1080 by 1920 and differ only in starting orientation. A square
        // screen counts as portrait.
        if (screenWidth > screenHeight) {
            this.screenWidth = screenHeight;
            this.screenHeight = screenWidth;
            this.orientation = Orientation.LANDSCAPE;
        } else {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.orientation = Orientation.PORTRAIT;
        }

        // Each call gives portrait x, y, w, h, then landscape x, y, w, h, all as fractions of the
        // screen; BACKGROUND fills the whole screen in both.
        setObjectPos(ObjectID.BACKGROUND, 0, 0, 1, 1,
                0, 0, 1, 1);
        setObjectPos(ObjectID.LOGS_BTN,0.024, 0.275, 0.219, 0.062,
                0.296, 0.869, 0.132, 0.105);
        setObjectPos(ObjectID.UNITS_BTN, 0.269, 0.275, 0.219, 0.062,
                0.72, 0.869, 0.132, 0.105);
        setObjectPos(ObjectID.SETTINGS_BTN, 0.511, 0.275, 0.219, 0.062,
                0.436, 0.869, 0.132, 0.105);
        setObjectPos(ObjectID.INFO_BTN, 0.754, 0.275, 0.219, 0.062,
                0.015, 0.869, 0.132, 0.105);
        setObjectPos(ObjectID.ZERO_BTN, 0.024, 0.82, 0.219, 0.062,
                0.015, 0.869, 0.132, 0.105);
        setObjectPos(ObjectID.RECORD_BTN, 0.269, 0.82, 0.219, 0.062,
                0.155, 0.869, 0.132, 0.105);
        setObjectPos(ObjectID.MAXMIN_BTN, 0.511, 0.82, 0.219, 0.062,
                0.577, 0.869, 0.132, 0.105);
        setObjectPos(ObjectID.GRAPH_BTN, 0.754, 0.82, 0.219, 0.062,
                0.86, 0.869, 0.132, 0.105);
        setObjectPos(ObjectID.AUDIO_CONNECT_IMG, 0.08, 0.39, 0.06, 0.07,
                0.08, 0.1, 0.06, 0.07);
        setObjectPos(ObjectID.RECORD_TXT, 0.2, 0.405, 0.453, 0.06,
                0.25, 0.1, 0.5, 0.11);
        setObjectPos(ObjectID.ZERO_TXT, 0.65, 0.405, 0.30, 0.06,
                0.7, 0.1, 0.25, 0.11);
        setObjectPos(ObjectID.NUMBER_TXT, 0.1, 0.47, 0.85, 0.28,
                0.1, 0.18, 0.7, 0.65);
        setObjectPos(ObjectID.UNIT_TXT, 0.4, 0.7, 0.55, 0.06,
                0.6, 0.65, 0.35, 0.11);
        setObjectPos(ObjectID.MAX_TXT, 0.08, 0.68, 0.5, 0.06,
                0.08, 0.66, 0.5, 0.11);
        setObjectPos(ObjectID.MIN_TXT, 0.08, 0.72, 0.5, 0.06,
                0.08, 0.72, 0.5, 0.11);
        setObjectPos(ObjectID.WIRED_HEADSET_TXT, 0.05, 0.55, 0.9, 0.09,
                0.1, 0.3, 0.8, 0.25);
        setObjectPos(ObjectID.PROGRESS_BAR, 0.05, 0.65, 0.9, 0.085,
                0.15, 0.6, 0.8, 0.2);
        setObjectPos(ObjectID.LOG_EDIT_MODAL, 0.1, 0.2, 0.8, 0.35,
                0.2, 0.0, 0.6, 0.45);

        // Pixel values are derived only here, after every ratio is registered, using the
        // normalised dimensions.
        for (Map.Entry<ObjectID, ObjectInfo> entry: objectInfoMap.entrySet()) {
            ObjectInfo item = entry.getValue();
            item.calculate(this.screenWidth, this.screenHeight);
        }
    }

    /**
     * Creates a fresh ObjectInfo; registering an ID twice replaces the earlier ratios.
     */
    private void setObjectPos(ObjectID id,
                              double portrait_x_ratio, double portrait_y_ratio, double portrait_w_ratio, double portrait_h_ratio,
                              double landscape_x_ratio, double landscape_y_ratio, double landscape_w_ratio, double landscape_h_ratio) {
        ObjectInfo objectInfo = new ObjectInfo(portrait_x_ratio, portrait_y_ratio, portrait_w_ratio, portrait_h_ratio,
                landscape_x_ratio, landscape_y_ratio, landscape_w_ratio, landscape_h_ratio);
        objectInfoMap.put(id, objectInfo);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return this.orientation;
    }

    public float getX(ObjectID id) {
        ObjectInfo objectInfo = objectInfoMap.get(id);
        return (this.orientation == Orientation.PORTRAIT) ? objectInfo.portrait_x : objectInfo.landscape_x;
    }

    public float getY(ObjectID id) {
        ObjectInfo objectInfo = objectInfoMap.get(id);
        return (this.orientation == Orientation.PORTRAIT) ? objectInfo.portrait_y : objectInfo.landscape_y;
    }

    /**
     * Builds new LayoutParams on each call from the precomputed pixel sizes.
     */
    public FrameLayout.LayoutParams getSize(ObjectID id) {
        ObjectInfo objectInfo = objectInfoMap.get(id);
        if (this.orientation == Orientation.PORTRAIT) {
            return new FrameLayout.LayoutParams(objectInfo.portrait_w, objectInfo.portrait_h);
        } else {
            return new FrameLayout.LayoutParams(objectInfo.landscape_w, objectInfo.landscape_h);
        }
    }

    /**
     * Derives a font size from the element's pixel box. The eight buttons use height/2.6 (portrait
     * LOGS_BTN on 1080x1920: 119/2.6 ≈ 45.8), WIRED_HEADSET_TXT uses width/18 (972/18 = 54), and
     * everything else uses height/1.8.
     */
    public float getTextSize(ObjectID objectID) {
        float textSize;
        ObjectInfo objectInfo = objectInfoMap.get(objectID);

        if (objectID == ObjectID.RECORD_BTN || objectID == ObjectID.ZERO_BTN ||
                objectID == ObjectID.LOGS_BTN || objectID == ObjectID.GRAPH_BTN ||
                objectID == ObjectID.UNITS_BTN || objectID == ObjectID.MAXMIN_BTN ||
                objectID == ObjectID.SETTINGS_BTN || objectID == ObjectID.INFO_BTN) {
            textSize = ((orientation == Orientation.PORTRAIT) ? objectInfo.portrait_h : objectInfo.landscape_h) / 2.6f;
        } else if (objectID == ObjectID.WIRED_HEADSET_TXT) {
            textSize = ((orientation == Orientation.PORTRAIT) ? objectInfo.portrait_w : objectInfo.landscape_w) / 18f;
        } else {
            textSize = ((orientation == Orientation.PORTRAIT) ? objectInfo.portrait_h : objectInfo.landscape_h) / 1.8f;
        }

        return textSize;
    }

    /**
     * Scales a reference height against a 1920 or 1080 reference side. Portrait gives
     * screenHeight*680/1920, which is 680 on a 1920-tall screen and 453 on a 1280-tall one;
     * landscape uses the short side and gives 910 for 1080.
     */
    public int getGraphHeight() {
        if (this.orientation == Orientation.PORTRAIT) {
            return (int) ((screenHeight * 680.0) / 1920.0);
        } else {
            return (int) ((screenWidth * 910.0) / 1080.0);
        }
    }
}
