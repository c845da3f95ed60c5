/*
 * Checks the local picture picker with no server running. Two pictures are added through
 * TestBackend.addPicture, and the grid shows them after a camera tile. Choosing the second entry
 * in the folder popup narrows the grid to that folder. Selecting one picture and pressing preview
 * starts ImageActivity, which is built from the recorded intent. AlbumSingleSelectedActivity
 * instead finishes on the first tick and returns that picture's path as its result.
 */
package com.fenvinex.ezhan.resident.ui.localalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.ui.image.ImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumSelectedTest {

    /** The folder popup lists the pictures' folder with its count and narrows the grid to it; a local preview offers no download; the single picker returns the tapped picture at once. */
    @Test
    public void foldersAndSinglePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.addPicture(app, "a.jpg");
        TestBackend.addPicture(app, "b.jpg");
        AlbumSelectedActivity picker = Robolectric.buildActivity(AlbumSelectedActivity.class).setup().get();
        GridView pictures = picker.findViewById(R.id.albumGridView);
        assertTrue(TestBackend.waitUntil(() -> pictures.getAdapter().getCount() == 3, 20)); // camera tile + 2
        picker.findViewById(R.id.folderTextView).performClick();
        assertTrue(picker.mListImageDirPopupWindow.isShowing());
        GridView folders = picker.mListImageDirPopupWindow.getContentView().findViewById(R.id.floderGridView);
        // The folder at adapter position 1 must be the one holding both added pictures.
        View folder = folders.getAdapter().getView(1, null, folders);
        assertEquals("Pictures", ((TextView) folder.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("2", ((TextView) folder.findViewById(R.id.targetTextView)).getText().toString());
        folders.performItemClick(folder, 1, 1);
        // Picking a folder closes the popup.
        assertFalse(picker.mListImageDirPopupWindow.isShowing());
        TextView folderName = picker.findViewById(R.id.folderTextView);
        // The count falls from 3 to 2, so the narrowed grid holds only the two pictures, without
        // the camera tile.
        assertTrue(TestBackend.waitUntil(() -> pictures.getAdapter().getCount() == 2
                && "Pictures".equals(folderName.getText().toString()), 20));
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.selectedImageView).performClick();
        picker.findViewById(R.id.previewTextView).performClick(); // a local preview: no download button
        ImageActivity preview = Robolectric.buildActivity(ImageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Only one picture was selected, so the preview pager holds a single page.
        assertEquals(1, ((ViewPager) preview.findViewById(0x1000)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, preview.getWindow().getDecorView().findViewWithTag(278).getVisibility());

        AlbumSingleSelectedActivity single = Robolectric.buildActivity(AlbumSingleSelectedActivity.class).setup().get();
        GridView grid = single.findViewById(R.id.albumGridView);
        assertTrue(TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 3, 20));
        // With the camera tile at position 0, position 2 is the second picture.
        View tick = grid.getAdapter().getView(2, null, grid).findViewById(R.id.selectedImageView);
        tick.performClick();
        // A single pick finishes the activity immediately, with no separate confirm step.
        assertTrue(single.isFinishing());
        // The tick view's tag holds the picture's File, so its path is what the picker must
        // return.
        assertEquals(((File) tick.getTag()).getPath(), shadowOf(single).getResultIntent().getStringExtra("com.fenvinex.ezhan.resident.url"));
    }
}
