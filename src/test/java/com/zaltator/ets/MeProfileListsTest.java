/*
 * Checks, without a server, the lists EtsUtils builds from local data (school stages with their
 * grades, and provinces and cities with their ids). It also checks how LocationUtils turns a
 * simulated GPS fix into a province and city and stores their ids. The location test runs the
 * lookup twice, first without and then with the coarse location permission, reading the stored ids
 * after each.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zaltator.ets.model.bean.GradeNameBean;
import com.zaltator.ets.model.wheel.ProvinceItem;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The lists the profile screens build from the local data (stages and grades, provinces and
 * cities with their ids) and the place a location maps to.
 */
@RunWith(RobolectricTestRunner.class)
public class MeProfileListsTest {

    @Test
    public void gradesComeAsThreeStagesInTheOrderOfTheStageButtons() {
        // Index 0 is the primary stage, 1 the middle stage and 2 the high stage, the order the
        // stage buttons use.
        List<GradeNameBean> stages = EtsUtils.getLocalGradeNameData();
        assertEquals(3, stages.size());
        assertEquals("小学", stages.get(0).getName());
        // The pupil check is applied to the school-year type derived from the first stage's id.
        assertTrue(EtsUtils.isPupilGrade(EtsUtils.getSchoolYealType(stages.get(0).getId())));
        assertEquals("初中", stages.get(1).getName());
        // Middle school maps to type "1" and high school to type "3".
        assertEquals("1", EtsUtils.getSchoolYealType(stages.get(1).getId()));
        assertEquals("高中", stages.get(2).getName());
        assertEquals("3", EtsUtils.getSchoolYealType(stages.get(2).getId()));
        // Here the raw stage id itself, not its type, is checked and is not a pupil grade.
        assertFalse(EtsUtils.isPupilGrade(stages.get(2).getId()));
        // The primary stage holds six grades.
        assertEquals(6, stages.get(0).getGrade().size());
        List<String> middle = new ArrayList<>();
        for (GradeNameBean g : stages.get(1).getGrade()) {
            // Id and name are joined, so "7七年级" means id 7: the middle grades number on from the
            // six primary ones.
            middle.add(g.getId() + g.getName());
        }
        assertEquals("[7七年级, 8八年级, 9九年级]", middle.toString());
    }

    @Test
    public void provincesCitiesAndTheirIds() {
        List<ProvinceItem> provinces = EtsUtils.parseProvinceMaptoList();
        Map<String, String> ids = EtsUtils.getLocalProvinceIdData();
        ProvinceItem anhui = null;
        for (ProvinceItem p : provinces) {
            // Every listed province's id must equal the id map's entry for its name, and every
            // province must have at least one city.
            assertEquals(p.getId(), ids.get(p.getName()));
            assertFalse(p.getName(), p.getCities().isEmpty());
            if (p.getName().equals("安徽省")) {
                anhui = p;
            }
        }
        assertEquals("340000", anhui.getId());
        assertEquals("合肥市", anhui.getCities().get(0).getName());
        // City ids share the same map as province ids: 340100 is the first city under province
        // 340000.
        assertEquals("340100", ids.get("合肥市"));
        // A direct city's name is its province's (ChooseGoalAct sends the province id as the city's).
        assertEquals("110000", ids.get("北京市"));
        // Chongqing counts as a direct city, while Hebei, an ordinary province, does not.
        assertTrue(EtsUtils.isDirectCity("重庆市"));
        assertFalse(EtsUtils.isDirectCity("河北省"));
        // Macau is a special province and Anhui is not.
        assertTrue(EtsUtils.isSpecialProvince("澳门特别行政区"));
        assertFalse(EtsUtils.isSpecialProvince("安徽省"));
    }

    @Test
    public void aLocationMapsToTheNearestCityOrStaysUnknown() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled in the shadow so that a simulated fix counts as coming from an active
        // provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location wuhu = new Location(LocationManager.GPS_PROVIDER);
        wuhu.setLatitude(31.33);
        wuhu.setLongitude(118.38);
        wuhu.setTime(System.currentTimeMillis());
        // The fix is near Wuhu, which the lookup below must map to Anhui and 芜湖市.
        shadowOf(manager).simulateLocation(wuhu);

        // Without the permission the place stays unknown.
        LocationUtils.getInstance().startLocation(context);
        // Without ACCESS_COARSE_LOCATION granted, the lookup stores nothing and the province id
        // stays empty.
        assertEquals("", EtsUtils.getLocationProvinceId());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // An array, so that the anonymous listener can write results the test reads afterwards.
        final String[] place = new String[2];
        LocationUtils.getInstance().starLocation(context, new LocationUtils.OnAddressGeocodListener() {
            @Override
            public void onAddress(String provinceStr, String cityStr) {
                place[0] = provinceStr;
                place[1] = cityStr;
            }
        });
        // Asserted straight after the call, so the listener has already run by the time the call
        // returns.
        assertEquals("安徽省", place[0]);
        assertEquals("芜湖市", place[1]);
        assertEquals("340000", EtsUtils.getLocationProvinceId());
        // Both ids come from the same lookup: province 340000 and its city 340200.
        assertEquals("340200", EtsUtils.getLocationCityId());
    }
}
