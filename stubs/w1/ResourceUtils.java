// Stand-in for the resource helper behind w1 (outside code that no registry serves): reads a
// colour resource through androidx core.
package w1;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ResourceUtils {
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
