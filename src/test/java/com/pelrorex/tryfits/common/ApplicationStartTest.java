package com.pelrorex.tryfits.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.data.objectBox.RunGPSDbModel;
import com.pelrorex.tryfits.common.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void onCreateSetsUpPreferencesAndRunStore() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CommonApplication);
        CommonApplication application = (CommonApplication) RuntimeEnvironment.getApplication();
        assertNotNull(AppPreferences.getInstance());
        assertNotNull(application.getBoxStore());
        assertEquals(0, application.getBoxStore().boxFor(RunGPSDbModel.class).getAll().size());
    }
}
