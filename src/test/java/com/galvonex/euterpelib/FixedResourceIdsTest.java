/*
 * Under Robolectric, checks that resource ids from this package's R class, another module's R
 * class and a library's R class all resolve in the merged resource table. It inflates a layout and
 * looks up a view in it, reads back entry names, and compares a string reached through two R
 * classes.
 */
package com.galvonex.euterpelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The R classes that are source files keep their numeric ids in the merged resource table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FixedResourceIdsTest {

    @Test
    public void pinnedIdsResolveToTheirResources() {
        Application app = RuntimeEnvironment.getApplication();
        // A null parent is enough here, since only the view lookup inside the inflated tree is
        // checked.
        View dialog = LayoutInflater.from(app).inflate(R.layout.dialog_transalte, null);
        assertNotNull(dialog.findViewById(R.id.iv_translate_anim));
        assertEquals("dialog_transalte", app.getResources().getResourceEntryName(R.layout.dialog_transalte));
        // The resolved strings are compared, not the ids, so this passes whenever both ids lead to
        // equal text.
        assertEquals(app.getString(com.galvonex.location.R.string.app_name), app.getString(R.string.app_name));
        // getResourceEntryName throws if the id is not in the table, so this line also proves that
        // the library's id exists.
        assertEquals("star_rating_layout", app.getResources().getResourceEntryName(ly.count.android.sdk.R.layout.star_rating_layout));
    }
}
