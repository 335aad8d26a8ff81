/*
 * Turns a ResourceType into its localized display name. Listen, and any other type without a case,
 * gives null. For Song, the app's carrier decides the text: TrackOrigin.LT selects a separate
 * string resource.
 */
package unnamed;

import android.content.Context;

import com.iflytek.somusic.app.R;

public class ResourceTypeNames {
    public static String getTypeName(final Context context, final ResourceType type) {
        String typeName ;
        // A null type throws NullPointerException, because a switch on an enum reads its ordinal.
        switch(type) {
            case Ringing:
                typeName = context.getString(R.string.resource_type_ringing);
                break;
            case Colorring:
                typeName = context.getString(R.string.resource_type_color_ring_yd);
                break;
            case Song:
                if (SoMusicApp.getInstance().getCarrier() == TrackOrigin.LT) {
                    typeName = context.getString(R.string.resource_type_full_song_lt);
                }else {
                    typeName = context.getString(R.string.resource_type_full_song);
                }
                break;
            default:
                typeName = null;
                break;
        }
        return typeName;
    }
}
