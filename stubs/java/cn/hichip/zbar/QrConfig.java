// Stand-in for the QR scanning library's scan options (cn.hichip.zbar, not served by Maven Central).
package cn.hichip.zbar;

import java.io.Serializable;

import com.nornetor.R;

/**
 * The scanner's options with their defaults. Serializable, so a caller can hand one over as an intent extra.
 * Sizes are in dp; the images and the ding sound are the library's placeholder resources (zbar_* in src/main/res).
 */
public class QrConfig implements Serializable {
    public static final int TYPE_QRCODE = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_ALL = 3;
    /** Only the format given by getCustombarcodeformat (a com.google.zxing.BarcodeFormat ordinal). */
    public static final int TYPE_CUSTOM = 4;

    /** 1 portrait, 2 landscape, 3 follows the sensor. */
    private int SCREEN_ORIENTATION = 1;
    private int scan_type = TYPE_ALL;
    private int custombarcodeformat = -1;
    private boolean only_center = false;
    private boolean auto_zoom = false;
    private boolean double_engine = false;
    private boolean loop_scan = false;
    private int loop_wait_time = 0;
    private boolean auto_light = false;
    private boolean finger_zoom = true;
    private boolean play_sound = true;
    private boolean show_vibrator = true;
    private boolean show_title = true;
    private String title_text = "Scan";
    private int TITLE_BACKGROUND_COLOR = 0xff303030;
    private int scan_view_type = 1;
    private int CORNER_COLOR = 0xff00c853;
    private int CORNER_SIZE = 4;
    private int CORNER_LENGTH = 24;
    private int line_speed = 3000;
    private int LINE_COLOR = 0xff00c853;
    private int line_style = 0;
    private String des_text = "Put the code inside the frame";
    private String open_album_text = "Choose a picture";

    public static int getDing_path() {
        return R.raw.zbar_ding;
    }

    public int getSCREEN_ORIENTATION() {
        return SCREEN_ORIENTATION;
    }

    public int getScan_type() {
        return scan_type;
    }

    public int getCustombarcodeformat() {
        return custombarcodeformat;
    }

    public boolean isOnly_center() {
        return only_center;
    }

    public boolean isAuto_zoom() {
        return auto_zoom;
    }

    public boolean isDouble_engine() {
        return double_engine;
    }

    public boolean isLoop_scan() {
        return loop_scan;
    }

    public int getLoop_wait_time() {
        return loop_wait_time;
    }

    public boolean isAuto_light() {
        return auto_light;
    }

    public boolean isFinger_zoom() {
        return finger_zoom;
    }

    public boolean isPlay_sound() {
        return play_sound;
    }

    public boolean isShow_vibrator() {
        return show_vibrator;
    }

    public boolean isShow_title() {
        return show_title;
    }

    public String getTitle_text() {
        return title_text;
    }

    public int getTITLE_BACKGROUND_COLOR() {
        return TITLE_BACKGROUND_COLOR;
    }

    public int getScan_view_type() {
        return scan_view_type;
    }

    public int getBackImgRes() {
        return R.drawable.zbar_back;
    }

    public int getLightImageRes() {
        return R.drawable.zbar_light;
    }

    public int getAblumImageRes() {
        return R.drawable.zbar_album;
    }

    public int getCORNER_COLOR() {
        return CORNER_COLOR;
    }

    public int getCORNER_SIZE() {
        return CORNER_SIZE;
    }

    public int getCORNER_LENGTH() {
        return CORNER_LENGTH;
    }

    public int getLine_speed() {
        return line_speed;
    }

    public int getLINE_COLOR() {
        return LINE_COLOR;
    }

    public int getLine_style() {
        return line_style;
    }

    public String getDes_text() {
        return des_text;
    }

    public String getOpen_album_text() {
        return open_album_text;
    }
}
