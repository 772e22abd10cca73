/*
 * Maps each MAPVIEWER error code to its message text for the ko locale, as a ListResourceBundle.
 * ResourceBundle.getBundle picks this class when the requested locale matches the _ko suffix after
 * the shared base name. It then calls getContents once to fill its key lookup, and callers fetch a
 * message with getString and the code string. The 29 codes fall in five numbered bands (02000s,
 * 02050s, 02100s, 02200s, 02300s), and the same codes recur in each sibling language bundle.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * The class name must stay base name plus locale suffix, and the class must stay public with its
 * implicit no-argument constructor, because ResourceBundle.getBundle finds the class by that name
 * and instantiates it reflectively.
 */
public class ErrorMessages_ko extends ListResourceBundle {

    /**
     * ListResourceBundle calls this lazily to build its key table, so the set of codes this bundle
     * answers is exactly the rows returned. For a code absent here, getString looks in the parent
     * bundle chain and throws MissingResourceException if nothing there has it. It is declared
     * public, which widens the protected abstract method it overrides, so other code can read the
     * raw rows too.
     */
    public Object[][] getContents() {
        // Hands back the static array itself, so every instance of this bundle reads the same
        // rows.
        return contents;
    }

    static final Object[][] contents = {
        { "MAPVIEWER-02000", "\ub85c\ub4dc\ub41c \ub370\uc774\ud130\ubca0\uc774\uc2a4 \uc811\uc18d\uc774 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02001", "\uc811\uc18d \ud14c\uc2a4\ud2b8\ub97c \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02002", "\ub370\uc774\ud130 \uc18c\uc2a4 \uc811\uc18d\uc744 \ub4f1\ub85d\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02050", "\uae30\ubcf8 \ub9f5 \uc815\uc758\ub97c \uc800\uc7a5\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02051", "\uc2a4\ud0c0\uc77c \uc815\uc758\ub97c \uc800\uc7a5\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02052", "\ud14c\ub9c8 \uc815\uc758\ub97c \uc800\uc7a5\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02053", "\ud0c0\uc77c \uce35 \uc815\uc758\ub97c \uc800\uc7a5\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02054", "\uba54\ud0c0 \ub370\uc774\ud130\ub97c \ubcf5\uc81c\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02055", "\uba54\ud0c0 \ub370\uc774\ud130\ub97c \uc0ad\uc81c\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02100", "\uace0\uae09 \uc2a4\ud0c0\uc77c \uc720\ud615\uc774 \ubd80\uc801\ud569\ud569\ub2c8\ub2e4." },
        { "MAPVIEWER-02101", "\ud14c\ub9c8 \uc815\uc758\ub97c \uc0dd\uc131\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02102", "16\uc9c4 \uac12\uc758 \uad6c\ubb38\uc744 \ubd84\uc11d\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02103", "\uc2a4\ud0c0\uc77c \uc815\uc758 \uad6c\ubb38\uc744 \ubd84\uc11d\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02104", "\uc2dc\uc2a4\ud15c\uc5d0 \uc774 \ud30c\uc77c\uc744 \uc800\uc7a5\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02105", "HTML \ud30c\uc77c\uc744 \uc800\uc7a5\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02200", "\ub798\uc2a4\ud130 \ube14\ub85d \ud06c\uae30\uac00 \ubd80\uc801\ud569\ud569\ub2c8\ub2e4." },
        { "MAPVIEWER-02201", "GeoRaster \ud14c\uc774\ube14\uc744 \uc0dd\uc131\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02202", "GeoRaster \ub798\uc2a4\ud130 \ub370\uc774\ud130 \ud14c\uc774\ube14\uc744 \uc0dd\uc131\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02203", "GeoRaster \ub808\ucf54\ub4dc\ub97c \uc0bd\uc785\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02204", "\uc774\ubbf8\uc9c0 \ud30c\uc77c\uc744 \uc784\ud3ec\ud2b8\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02205", "GeoRaster \uac1d\uccb4\ub97c \ucc38\uc870\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02206", "GeoRaster \uac1d\uccb4\uc758 \uacf5\uac04 \ud655\uc7a5 \uc601\uc5ed\uc744 \uac31\uc2e0\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02207", "GeoRaster \uac1d\uccb4\uc5d0 \ub300\ud55c \ud53c\ub77c\ubbf8\ub4dc\ub97c \uc0dd\uc131\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02208", "GeoRaster \uac1d\uccb4 \ud06c\uae30\ub97c \uac80\uc0c9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02209", "GeoRaster \uba54\ud0c0 \ub370\uc774\ud130\ub97c \uc800\uc7a5\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02210", "GeoRaster \ud14c\uc774\ube14\uc5d0 \ub300\ud55c \uacf5\uac04 \uc0c9\uc778\uc744 \uc0dd\uc131\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02300", "\uacf5\uac04 \ub370\uc774\ud130 \uc81c\uacf5\uc790\uac00 \ub4f1\ub85d\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4." },
        { "MAPVIEWER-02301", "\uacf5\uac04 \ub370\uc774\ud130 \uc800\uc7a5\uc18c\ub97c \ucd08\uae30\ud654\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4" },
        { "MAPVIEWER-02302", "\uacf5\uac04 \uc81c\uacf5\uc790 \ud074\ub798\uc2a4\uc758 \uc778\uc2a4\ud134\uc2a4\ub97c \uc0dd\uc131\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
    };
}
