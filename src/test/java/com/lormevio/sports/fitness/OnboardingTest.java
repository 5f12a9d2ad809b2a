package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelrorex.tryfits.common.presenter.ProfileTemplatePresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static List<String> templateNames(int gender, List<Integer> equipments) throws Exception {
        ProfileTemplatePresenter presenter = new ProfileTemplatePresenter(RuntimeEnvironment.getApplication());
        List<Object> data = new ArrayList<>();
        presenter.getDataEvents().subscribe(event -> data.add(event.data));
        presenter.loadProfileTemplates(gender, equipments);
        BackendRule.waitFor(() -> !data.isEmpty());
        List<String> names = new ArrayList<>();
        for (JsonElement template : new Gson().toJsonTree(data.get(0)).getAsJsonArray()) {
            names.add(template.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    @Test
    public void planTemplatesSuitTheGenderAndTheEquipment() throws Exception {
        assertEquals(Arrays.asList("跑步减脂", "居家增肌"), templateNames(0, Collections.<Integer>emptyList()));
        assertEquals(Arrays.asList("跑步减脂", "居家塑形", "哑铃力量"), templateNames(1, Arrays.asList(1, 3)));
    }
}
