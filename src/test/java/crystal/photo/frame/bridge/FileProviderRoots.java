/*
 * Clears FileProvider's static root cache by reflection.
 */
package crystal.photo.frame.bridge;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** FileProvider keeps its roots in a static cache; each Robolectric test has other storage folders. */
public final class FileProviderRoots {
    /**
     * Call before a FileProvider URI is built, so roots are computed for the current test's
     * folders.
     */
    public static void forget() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
