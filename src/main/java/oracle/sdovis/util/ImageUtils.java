package oracle.sdovis.util;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Helpers for loading Java images fully before they are drawn or measured.
 */
public class ImageUtils {
    private static final MediaTracker tracker = new MediaTracker(new Canvas());
    private static int nextId = 0;

    // Waits until the image is fully loaded; returns false if it failed to load.
    public static boolean waitForImage(Image image) {
        if (image == null)
            return false;
        if (image instanceof BufferedImage)
            return true;
        int id;
        synchronized (tracker) {
            id = nextId++;
        }
        tracker.addImage(image, id);
        try {
            tracker.waitForID(id);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return !tracker.isErrorID(id);
    }

    public static void removeImageFromTracker(Image image) {
        if (image != null)
            tracker.removeImage(image);
    }

    // Decodes image bytes (GIF, PNG, JPEG) and waits for them; returns null if they are no image.
    public static Image blockingLoad(byte[] bits) {
        if (bits == null || bits.length == 0)
            return null;
        Image image = Toolkit.getDefaultToolkit().createImage(bits);
        boolean ok = waitForImage(image);
        removeImageFromTracker(image);
        if (!ok || image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
            return null;
        return image;
    }

    public static BufferedImage makeBufferedImage(Image image) {
        return makeBufferedImage(image, BufferedImage.TYPE_INT_ARGB);
    }

    // Draws a (loaded) image into a new buffered image of the given type.
    public static BufferedImage makeBufferedImage(Image image, int imageType) {
        waitForImage(image);
        removeImageFromTracker(image);
        BufferedImage bi = new BufferedImage(Math.max(1, image.getWidth(null)),
                                             Math.max(1, image.getHeight(null)), imageType);
        Graphics2D g = bi.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bi;
    }
}
