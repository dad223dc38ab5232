/*
 * One face result: id, a box given by center and size, three head angles, landmarks, contours and
 * three scores. A score outside 0 to 1 keeps its -1 default, so -1 marks it as not supplied.
 * getTopLeft derives the box corner from the center and size.
 */
package vision.detect;

import android.graphics.PointF;

import java.util.Arrays;
import java.util.List;

public class Detection {
    private int id;
    private PointF center;
    private float width;
    private float height;

    //头部三方向角度
    private float yaw;
    private float pitch;
    private float roll;

    private List<Landmark> landmarks;

    private final List<Contour> contours;

    //笑脸分数
    private float smileScore = -1;
    //眨眼分数
    private float blinkScore = -1;
    //口罩分数
    private float maskScore = -1;

    public Detection(int id, PointF center, float width, float height,
                     float yaw, float pitch, float roll,
                     Landmark[] landmarks, Contour[] contours,
                     float smileScore, float blinkScore, float maskScore) {
        this.id = id;
        this.center = center;
        this.width = width;
        this.height = height;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        // Arrays.asList gives fixed-size lists backed by the passed arrays, so add and remove
        // throw, writes to either side show in the other, and a null array throws
        // NullPointerException.
        this.landmarks = Arrays.asList(landmarks);
        this.contours = Arrays.asList(contours);
        // Out-of-range scores, and NaN since every comparison with it fails, keep -1; e.g. 1.2
        // leaves getSmileScore at -1 while 0.8 is stored.
        if(smileScore >= 0 && smileScore <= 1.0f)
            this.smileScore = smileScore;

        if(blinkScore >= 0 && blinkScore <= 1.0f)
            this.blinkScore = blinkScore;

        if(maskScore >= 0 && maskScore <= 1.0f)
            this.maskScore = maskScore;
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public float getHeight() {
        return this.height;
    }

    public int getId() {
        return this.id;
    }

    public float getSmileScore() {
        return this.smileScore;
    }

    public float getBlinkScore() {
        return this.blinkScore;
    }

    public float getMaskScore() {
        return this.maskScore;
    }

    /**
     * 获取人脸关键点信息
     * @return List<Landmark>
     */
    public List<Landmark> getLandmarks() {
        // Returns the stored list itself, so callers share it with this object.
        return this.landmarks;
    }

    public PointF getTopLeft() {
        // Steps half the width and height back from the center; e.g. center (100,50), width 40 and
        // height 20 give (80,40), as a new PointF each call.
        return new PointF(this.center.x - this.width / 2, this.center.y - this.height / 2);
    }

    public float getWidth() {
        return this.width;
    }
}
