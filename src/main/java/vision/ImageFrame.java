/*
 * An immutable image passed to detectors, made only by the two factories. fromBitmap leaves
 * imageData null and fromImageData leaves bitmap null, so a detector checks which one it received.
 * Metadata has the same shape for both kinds.
 */
package vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * An image handed to a detector: a Bitmap, or image bytes in a YUV format, with its size and the
 * quarter turns (0 to 3) that bring it upright.
 */
public class ImageFrame {
    private final Bitmap bitmap;
    private final ByteBuffer imageData;
    private final Metadata metadata;

    /**
     * Private, so every frame comes from a factory and carries metadata.
     */
    private ImageFrame(Bitmap bitmap, ByteBuffer imageData, Metadata metadata) {
        this.bitmap = bitmap;
        this.imageData = imageData;
        this.metadata = metadata;
    }

    public static ImageFrame fromBitmap(Bitmap bitmap, int rotation) {
        // Width and height are read from the bitmap itself, which must be non-null here. The
        // format is 0, because a Bitmap has no separate byte format.
        return new ImageFrame(bitmap, null, new Metadata(bitmap.getWidth(), bitmap.getHeight(), 0, rotation));
    }

    public static ImageFrame fromImageData(ByteBuffer data, int width, int height, int format, int rotation) {
        // Width, height and format are stored as given and not checked against the buffer's size.
        // The buffer reference is kept, not copied, so later writes to it show up in the frame.
        return new ImageFrame(null, data, new Metadata(width, height, format, rotation));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ByteBuffer getImageData() {
        return imageData;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static class Metadata {
        private final int width;
        private final int height;
        private final int format;
        /**
         * Stored without any check; keeping it in the 0 to 3 range is up to the caller.
         */
        private final int rotation;

        /**
         * Package-private: code outside package vision can read metadata but cannot create it.
         */
        Metadata(int width, int height, int format, int rotation) {
            this.width = width;
            this.height = height;
            this.format = format;
            this.rotation = rotation;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFormat() {
            return format;
        }

        public int getRotation() {
            return rotation;
        }
    }
}
