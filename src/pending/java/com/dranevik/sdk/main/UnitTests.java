/*
 * Unit tests for the targeting logic, run as Android instrumentation tests. Before each test,
 * setUp builds a fresh state machine from the test context and a location algorithm fed with six
 * 100 m fences. The storage tests write model objects through the state machine's DataManager and
 * then read them back or check how they were converted. The interval tests pass coordinates to the
 * algorithm's apply and check the returned request interval in milliseconds, sometimes after
 * setting its dormant counter, current interval or current location first.
 */
package com.dranevik.sdk.main;

import android.location.Location;
import android.test.AndroidTestCase;

import com.dranevik.sdk.util.DateTime;
import com.dranevik.sdk.util.Locations;

import java.util.ArrayList;
import java.util.List;

public class UnitTests extends AndroidTestCase {


    public static final String TEST_DEVELOPER_ID = "YOUR_DEVELOPER_ID";

    public static final String TEST_INSTANCE_ID = "YOUR_INSTANCE_ID";

    public static final int RADIUS_DEFAULT = 100;

    /**
     * Rebuilt in every setUp, so changes a test makes to its counter or interval never reach the
     * next test.
     */
    private LocationManager.Intelligent402Algorithm mAlgorithm;

    /**
     * JUnit 3 creates a new instance for each test method, so this list starts empty before setUp
     * fills it.
     */
    private List<DataManager.ModelFence_402> mFences = new ArrayList<DataManager.ModelFence_402>();

    /**
     * Each row is a latitude and longitude pair, and the row index becomes the fence id, so the
     * ids run from 0 to 5.
     */
    private static final double[][] sFenceCenters = {

            {59.868679, 30.269792},
            {59.862674, 30.258558},
            {59.859096, 30.248304},
            {59.852705, 30.230357},
            {59.852616, 30.226689},
            {60.043529, 30.423726},
    };
    /**
     * About 250 m north and 145 m east of the first center, roughly 290 m away, which is beyond
     * that fence's 100 m radius. This is why the tests using it expect a positive nearest distance
     * and an out-of-radius interval.
     */
    private static final double[] sMockLocation = {59.870926, 30.272374};

    /**
     * Static but reassigned in every setUp, so each test sees a new instance built with the
     * current mContext.
     */
    private static Targeting_402_StateMachine sStateMachine;

    /**
     * mContext is set by the AndroidTestCase framework before setUp runs, and the state machine
     * needs it.
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        initOriginalStateMachine();
        initIntelligent402AlgorithmData();
    }

    private void initIntelligent402AlgorithmData() {
        for (int i = 0; i < sFenceCenters.length; i ++) {
            int fenceId = i;
            double fenceLat = sFenceCenters[i][0];
            double fenceLon = sFenceCenters[i][1];
            // The int 100 widens to a float radius, which is the type the fence model's radius
            // field takes here.
            float fenceRadius = RADIUS_DEFAULT;
            DataManager.ModelFence_402 item = new DataManager.ModelFence_402();
            item.fenceId = fenceId;
            item.latitude = fenceLat;
            item.longitude = fenceLon;
            item.radius = fenceRadius;
            mFences.add(item);
        }

        // Five minutes is passed as 5 * 60000 = 300000 ms.
        mAlgorithm = new LocationManager.Intelligent402Algorithm(DateTime.Conversion.minutesToMillis(5));
        mAlgorithm.setFences(mFences);
    }



    private void initOriginalStateMachine() {
        // Built from the class's own initial state and default config. The tests reach storage
        // only through getSdkContext().getDataManager() on this object.
        sStateMachine = new Targeting_402_StateMachine(Targeting_402_StateMachine.getInitialState(),
                Targeting_402_StateMachine.getDefaultConfig(),
                mContext,
                TEST_DEVELOPER_ID);
    }



    /**
     * Saves a one-element array and reads index 0 back, so the check depends on the stored list
     * holding the saved fence first.
     */
    public void testThatFencesSavedCorrectly() {
        DataManager.ModelFence_402 testFence = new DataManager.ModelFence_402();
        int testFenceId = 14;
        double testLatitude = 52.456656;
        double testLongitude = 30.350405;
        testFence.fenceId = testFenceId;
        testFence.latitude = testLatitude;
        testFence.longitude = testLongitude;
        DataManager.ModelFence_402[] fences = new DataManager.ModelFence_402[] { testFence };
        DataManager dataManager = sStateMachine.getSdkContext().getDataManager();
        dataManager.updateFenceList(fences);

        DataManager.ModelFence_402 checkFence = dataManager.getFenceList().get(0);
        assertEquals(checkFence.fenceId, testFenceId);
        // The doubles are boxed and compared with equals, so the stored coordinate must come back
        // exactly, not just close.
        assertEquals(checkFence.latitude, testLatitude);
        assertEquals(checkFence.longitude, testLongitude);
    }




    /**
     * The radius is set on the proposal itself but read back from its fence, so the test expects
     * saving to carry the proposal radius onto proposalFence.
     */
    public void testThatDiscountDetailsSavedCorrectly() {

        DataManager.ModelHot_402 testProposal = new DataManager.ModelHot_402();
        int testId = 15;
        double testLatitude = 52.456656;
        double testLongitude = 30.350405;
        float testRadius = 500;
        String testAddress = "Addr";
        String testCode = "1435456";
        double testBonus = 15;
        String testInside = "Dir In";
        String testOutside = "Dir Out";
        String testLost = "Dir Lost";
        int testFloor = 3;
        int testFriendCount = 1;

        testProposal.hotProposalId = testId;
        DataManager.ModelFence_402 testProposalFence = new DataManager.ModelFence_402();
        testProposalFence.latitude = testLatitude;
        testProposalFence.longitude = testLongitude;
        testProposal.radius = testRadius;
        testProposal.proposalFence = testProposalFence;
        testProposal.address = testAddress;
        testProposal.code = testCode;
        testProposal.bonus = testBonus;
        testProposal.directionInside = testInside;
        testProposal.directionOutside = testOutside;
        testProposal.directionLost = testLost;
        testProposal.floor = testFloor;
        testProposal.friendCount = testFriendCount;

        DataManager dataManager = sStateMachine.getSdkContext().getDataManager();
        dataManager.saveHotProposal(testProposal);

        DataManager.ModelHot_402 checkProposal = dataManager.getHotProposal();

        DataManager.ModelFence_402 checkFence = checkProposal.proposalFence;
        assertNotNull(checkFence);
        assertEquals(checkProposal.hotProposalId, testId);

        assertEquals(checkFence.latitude, testLatitude);
        assertEquals(checkFence.longitude, testLongitude);
        assertEquals(checkFence.radius, testRadius);

        assertEquals(checkProposal.address, testAddress);
        assertEquals(checkProposal.code, testCode);
        assertEquals(checkProposal.bonus, testBonus);
        assertEquals(checkProposal.directionInside, testInside);
        assertEquals(checkProposal.directionOutside, testOutside);
        assertEquals(checkProposal.directionLost, testLost);
    }

    /**
     * Checks the VK conversion without reading the data back after saving. It expects these
     * mappings: "5.9.1985" splits into day 5, month 9 and year 1985; sex 2 becomes gender 1;
     * relationships 1 becomes 0; and a nonzero university id becomes true.
     */
    public void testThatVkUserDataSavedCorrectly() {
        ConnectivityManager.VKService.VKUserData.VKUserSubData testVkUserData = new ConnectivityManager.VKService.VKUserData.VKUserSubData();
        testVkUserData.city = new ConnectivityManager.VKService.VKUserData.VKUserSubData.City();
        testVkUserData.country = new ConnectivityManager.VKService.VKUserData.VKUserSubData.Country();

        int testGender = 2;
        String testBirthday = "5.9.1985";
        String testCity = "Saint-Petersburg";
        String testCountry = "Russia";
        int testUniversity = 408;
        String testUniversityName = "NovSU";
        String testHomeTown = "Novgorod The Great";
        int testRelationships = 1;
        String testInterests = "Unity of opposites";

        testVkUserData.sex = testGender;
        testVkUserData.birthday = testBirthday;
        testVkUserData.city.title = testCity;
        testVkUserData.country.title = testCountry;
        testVkUserData.university = testUniversity;
        testVkUserData.universityName = testUniversityName;
        testVkUserData.homeTown = testHomeTown;
        testVkUserData.relationships = testRelationships;
        testVkUserData.interests = testInterests;

        DataManager.ModelSocialNetworkUserData testUserData = DataManager.vkUserDataToModel(testVkUserData);
        assertEquals(testUserData.type, Targeting_402.SocialNetworkAccess.SocialNetwork.VK.id());
        int checkDay = 5;
        assertEquals(checkDay, testUserData.day);
        int checkMonth = 9;
        assertEquals(testUserData.month, checkMonth);
        int checkYear = 1985;
        assertEquals(testUserData.year, checkYear);
        assertEquals(testUserData.gender, 1);
        assertEquals(testUserData.homeTown, testHomeTown);
        assertEquals(testUserData.interests, testInterests);
        assertEquals(testUserData.locationCity, testCity);
        assertEquals(testUserData.locationCountry, testCountry);
        assertEquals(testUserData.relationships, 0);
        assertTrue(testUserData.university);

        DataManager dataManager = sStateMachine.getSdkContext().getDataManager();
        dataManager.saveSocialNetworkUserData(testUserData);
    }

    /**
     * The birthday "09/05/1985" must give day 5 and month 9, so the month is expected first. The
     * test also expects "female" to map to gender 0, "single" to relationships 0, and a "College"
     * education entry to make university true. The second block checks that these values survive a
     * save and a read through getSocialNetworkUserData.
     */
    public void testThatFacebookUserDataSavedCorrectly() {
        ConnectivityManager.FacebookService.FacebookUserData testFacebookUserData = new ConnectivityManager.FacebookService.FacebookUserData();
        String testBirthday = "09/05/1985";
        String testGender = "female";
        String testEducationType = "College";
        String testHomeTown = "Novgorod The Great";
        String testRelationships = "single";
        testFacebookUserData.birthday = testBirthday;
        testFacebookUserData.gender = testGender;

        ConnectivityManager.FacebookService.FacebookUserData.Education education = new ConnectivityManager.FacebookService.FacebookUserData.Education();
        education.type = testEducationType;
        testFacebookUserData.education = new ConnectivityManager.FacebookService.FacebookUserData.Education[] { education };

        ConnectivityManager.FacebookService.FacebookUserData.HomeTown homeTown = new ConnectivityManager.FacebookService.FacebookUserData.HomeTown();
        homeTown.name = testHomeTown;
        testFacebookUserData.homeTown = homeTown;
        testFacebookUserData.relationships = testRelationships;

        DataManager.ModelSocialNetworkUserData testUserData = DataManager.facebookUserDataToModel(testFacebookUserData);
        assertEquals(Targeting_402.SocialNetworkAccess.SocialNetwork.Facebook.id(), testUserData.type);
        int checkDay = 5;
        assertEquals(checkDay, testUserData.day);
        int checkMonth = 9;
        assertEquals(checkMonth, testUserData.month);
        int checkYear = 1985;
        assertEquals(checkYear, testUserData.year);
        assertEquals(0, testUserData.gender);
        assertEquals(testHomeTown, testUserData.homeTown);
        assertEquals(0, testUserData.relationships);
        assertTrue(testUserData.university);

        DataManager dataManager = sStateMachine.getSdkContext().getDataManager();
        dataManager.saveSocialNetworkUserData(testUserData);

        DataManager.ModelSocialNetworkUserData checkUserData = dataManager.getSocialNetworkUserData();
        assertEquals(Targeting_402.SocialNetworkAccess.SocialNetwork.Facebook.id(), checkUserData.type);
        assertEquals(checkDay, checkUserData.day);
        assertEquals(checkMonth, checkUserData.month);
        assertEquals(checkYear, checkUserData.year);
        assertEquals(0, checkUserData.gender);
        assertEquals(testHomeTown, checkUserData.homeTown);
        assertEquals(0, checkUserData.relationships);
        assertTrue(checkUserData.university);
    }

    /**
     * millisToMinutes rounds to the nearest minute, so any interval from 30000 ms up to 89999 ms
     * gives 1 and passes. For example, 90000 ms gives 1.5, rounds to 2 and fails.
     */
    public void testThatRequestIntervalWithinRadiusEqualsOneMinute() {
        final double latitude = sFenceCenters[0][0];
        final double longitude = sFenceCenters[0][1];
        int requestInterval = mAlgorithm.apply(Locations.newInstance(latitude, longitude));
        assertEquals(DateTime.Conversion.millisToMinutes(requestInterval), 1);
    }

    /**
     * Twelve minutes is 720000 ms, so the expected result is 1440000 ms, which still fits in an
     * int. The current location is set to the same point that is then applied.
     */
    public void testThatRequestIntervalEnlargesTwiceIfSilentCounterMoreOrEqualsTwo() {
        final double latitude = sMockLocation[0];
        final double longitude = sMockLocation[1];
        int testInterval = 12;
        int testRequestInterval = DateTime.Conversion.minutesToMillis(testInterval);
        mAlgorithm.setDormantCounter(2);
        mAlgorithm.setCurrentRequestInterval(testRequestInterval);
        Location location = Locations.newInstance(latitude, longitude);
        mAlgorithm.setCurrentLocation(location);
        int checkRequestInterval = mAlgorithm.apply(location);
        assertEquals(checkRequestInterval, testRequestInterval * 2);
    }

    public void testThatRequestIntervalMoreThanOrEqualsTenMinutesOutOfRadius() {
        final double latitude = sMockLocation[0];
        final double longitude = sMockLocation[1];
        // The value from apply is in milliseconds, so the ten minute bound is converted to
        // milliseconds before comparing.
        assertTrue(mAlgorithm.apply(Locations.newInstance(latitude, longitude)) >= DateTime.Conversion.minutesToMillis(10));
    }

    /**
     * getKey of the returned pair is read as the distance to the nearest fence. It must be
     * positive because the mock point lies outside every fence.
     */
    public void testThatCheckNearestRadiusMoreThanZero() {
        final double latitude = sMockLocation[0];
        final double longitude = sMockLocation[1];
        int nearestRadiusDistance = mAlgorithm.getNearestFence(Locations.newInstance(latitude, longitude)).getKey();
        assertTrue(nearestRadiusDistance > 0);
    }

    /**
     * The first apply sets the algorithm's current interval. The counter is then forced to 0, and
     * a second apply at the same point must return that same interval.
     */
    public void testThatRequestIntervalSameIfSilentAndCounterLessThanTwo() {
        final double latitude = sMockLocation[0];
        // The point is the mock location, outside every fence.
        final double longitude = sMockLocation[1];
        Location location = Locations.newInstance(latitude, longitude);
        mAlgorithm.apply(location);
        mAlgorithm.setDormantCounter(0);
        int oldRequestInterval = mAlgorithm.getCurrentRequestInterval();
        int checkRequestInterval = mAlgorithm.apply(location);

        assertEquals(oldRequestInterval, checkRequestInterval);
    }



}
