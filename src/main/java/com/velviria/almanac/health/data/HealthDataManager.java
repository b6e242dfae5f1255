/*
 * Loads health questionnaire, solar-term and body-constitution content from zipped asset entries
 * and persists contacts and test answers as JSON in shared preferences. The three content getters
 * each cache only their latest result in this singleton, keyed by language mode and by solar-term
 * or constitution index, and reload with the old beans recycled when a key changes.
 * getSolarTermIndex turns a date into the index that picks the solar-term file and the seasonal
 * diet list. The contact and test-answer methods each rewrite one preferences key, and the
 * matching load methods parse it back.
 */
package com.velviria.almanac.health.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.common.StreamUtil;
import com.velviria.almanac.health.R;
import com.velviria.almanac.health.bean.Corporeity;
import com.velviria.almanac.health.bean.HealthBaseItem;
import com.velviria.almanac.health.bean.HealthBean;
import com.velviria.almanac.health.bean.HealthTestBean;
import com.velviria.almanac.health.bean.JieQiHealth;
import com.velviria.almanac.health.bean.JieQiHealthList;
import com.velviria.almanac.health.bean.TestingContact;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.file.ZipAssetUtil;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthDataManager {

    private static HealthDataManager instance;
    /**
     * Set once by the first getInstance call; contexts passed to later calls are ignored.
     */
    private Context context;

    private List<HealthBean> healthList = null;
    /**
     * Language mode the cached list was built for; -1 means nothing valid is cached, so the next
     * getHealthList reloads.
     */
    private int healthListLocalCode = -1;

    private JieQiHealth jieQiHealth = null;
    /**
     * Solar-term index of the cached jieQiHealth, compared with the index for the requested date.
     */
    private int jieQiIndex = -1;

    private Corporeity corporeity = null;
    /**
     * Constitution type of the cached corporeity, which also indexes the constitution name array.
     */
    private int corporeityIndex = -1;

    private HealthDataManager(Context context) {
        this.context = context;
    }

    /**
     * Zero-length array used only as the monitor for getInstance.
     */
    private static volatile int LOCK[] = new int[0];

    /**
     * Creates the instance once under LOCK; the context argument only matters on the first call.
     */
    public static HealthDataManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HealthDataManager(context);
            }
        }
        return instance;
    }

    private void log(Object msg) {
        DebugConfig.log("[health] " + msg);
    }

    public List<HealthBean> getHealthList() {
        int localCode = AlmanacSettings.getLanguageMode(context);
        // Reloads when nothing is cached or the language mode changed since the last load.
        if (healthList == null || healthListLocalCode != localCode) {
            loadHealthData();
        }
        return healthList;
    }

    private void loadHealthData() {
        InputStream is = null;
        // The language is recorded before loading, and the IOException branch resets it to -1 so a
        // failed load is retried on the next call.
        int localCode = healthListLocalCode = AlmanacSettings.getLanguageMode(context);
        // Old beans are recycled and the list is dropped before a fresh list is read.
        if (healthList != null) {
            for (HealthBean bean : healthList) {
                bean.recycle();
            }
            healthList.clear();
            healthList = null;
        }

        // Unlike the other loaders, the language mode is not clamped here, so each mode reads its
        // own entry.
        String dataName = "health_test_data_" + localCode + ".dat";
        try {
            is = ZipAssetUtil.openEntry(context, "zhongyi/encrypt_health.zip", dataName);
            healthList = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String str = null;
            while ((str = reader.readLine()) != null) {
                // Each line is typeId;typeName;questions, with the questions separated by '#' and
                // each written as id:name. Only IOException is caught, so a line that doesn't
                // match this format throws to the caller.
                String[] temp = str.split(";");
                int typeId = Integer.valueOf(temp[0]);
                String typeName = temp[1];
                String questionStr = temp[2];
                HealthBean healthBean = new HealthBean();
                // Stores the ordinal of the TestingResult that matches typeId, not the raw typeId.
                healthBean.type = TestingContact.TestingResult.valueOf(typeId).ordinal();
                healthBean.typeName = typeName;
                temp = questionStr.split("#");
                for (String question : temp) {
                    String[] quesSub = question.split(":");
                    String id = quesSub[0];
                    String questionName = quesSub[1];
                    HealthBean.Item ques = new HealthBean.Item();
                    // The question id packs fields by digit position: for "312", scoreType is 3,
                    // typeId is 12 and id is 312.
                    ques.scoreType = Integer.valueOf(id.substring(0, 1));
                    ques.typeId = Integer.valueOf(id.substring(1, 3));
                    ques.id = Integer.valueOf(id);
                    ques.name = questionName;
                    healthBean.ques.add(ques);
                }
                healthList.add(healthBean);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // healthList is still null if opening the entry failed, so this keeps callers and the
            // log below from seeing null. If reading failed partway, the lines read so far are
            // kept.
            if (healthList == null) {
                healthList = new ArrayList<>();
            }
            healthListLocalCode = -1;
        } finally {
            StreamUtil.closeQuietly(is);
        }
        log("ceshi datas = " + healthList.toString());
    }

    /**
     * Not cached: each call reads the entry again and returns a new list, which is empty on
     * IOException. Language modes above 1 share the file of mode 1.
     */
    public List<HealthTestBean> loadTestBeans() {
        int localCode = AlmanacSettings.getLanguageMode(context);
        localCode = localCode > 1 ? 1 : localCode;
        String dataName = "health_test_repeat_data_" + localCode + ".dat";
        List<HealthTestBean> beans = new ArrayList<>();
        InputStream is = null;
        try {
            is = ZipAssetUtil.openEntry(context, "zhongyi/encrypt_health.zip", dataName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String str = null;
            while ((str = reader.readLine()) != null) {
                // Each line is id;code;title, where the first digit of code is scoreType and the
                // next two digits are type.
                String[] temp = str.split(";");
                String tempId = temp[1];
                HealthTestBean bean = new HealthTestBean();
                bean.id = Integer.valueOf(temp[0]);
                bean.scoreType = Integer.valueOf(tempId.substring(0, 1));
                bean.type = Integer.valueOf(tempId.substring(1, 3));
                bean.title = temp[2];
                beans.add(bean);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(is);
        }
        return beans;
    }

    public JieQiHealth getJieQiHealth(Calendar c) {
        // getSolarTermIndex moves the caller's Calendar to 23:59:59 of the same day.
        int idx = getSolarTermIndex(c);
        int localCode = AlmanacSettings.getLanguageMode(context);

        if (jieQiHealth == null || idx != jieQiIndex || jieQiHealth.localCode != localCode) {
            if (jieQiHealth != null) {
                for (JieQiHealthList bean : jieQiHealth.datas) {
                    bean.recycle();
                }
                jieQiHealth.recycle();
                jieQiHealth = null;
            }
            // Clamped after the cache check, so the stored localCode is 0 or 1.
            localCode = localCode > 1 ? 1 : localCode;

            jieQiHealth = new JieQiHealth();
            jieQiHealth.localCode = localCode;
            jieQiIndex = idx;

            String jqArrays[] = context.getResources().getStringArray(R.array.alc_zhongyi_jieqi_names);
            // The solar-term index selects the name that forms the entry file name.
            String dataName = "solar_term_" + jqArrays[jieQiIndex] + "_" + localCode + ".dat";
            InputStream is = null;
            try {
                is = ZipAssetUtil.openEntry(context, "zhongyi/encrypt_solar_term.zip", dataName);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String str = null;
                while ((str = reader.readLine()) != null) {
                    JieQiHealthList list = new JieQiHealthList();
                    // Each line is key=termName=listName&items. The first two characters of key
                    // give the term id and the characters from the fourth on give the list id;
                    // items are '@'-separated title#content pairs.
                    String[] sub = str.split("=");
                    // The term id and name are overwritten on every line, so the last line's
                    // values remain.
                    jieQiHealth.id = Integer.valueOf(sub[0].substring(0, 2));
                    jieQiHealth.name = sub[1];
                    String[] items = sub[2].split("&");
                    list.id = Integer.valueOf(sub[0].substring(3, sub[0].length()));
                    list.name = items[0];
                    String[] strs = items[1].split("@");
                    for (String item : strs) {
                        String[] infos = item.split("#");
                        HealthBaseItem baseItem = new HealthBaseItem();
                        // Each item's id is the whole key parsed as one number: for key "05112",
                        // the term id is 5, the list id is 12 and every item id is 5112.
                        baseItem.id = Integer.valueOf(sub[0]);
                        baseItem.title = infos[0];
                        baseItem.content = infos[1];
                        list.items.add(baseItem);
                    }
                    jieQiHealth.datas.add(list);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeQuietly(is);
            }
            log("jieqi datas = " + jieQiHealth.toString());
        }
        return jieQiHealth;
    }

    /**
     * Returns the cached object only when both the type and the language mode match.
     */
    public Corporeity getCorporeity(int type) {
        int localCode = AlmanacSettings.getLanguageMode(context);
        if (corporeity != null && type == corporeityIndex && localCode == corporeity.localCode) {
            return corporeity;
        }

        // fruit and diet are recycled separately from the parent object.
        if (corporeity != null) {
            corporeity.recycle();
            corporeity.fruit.recycle();
            corporeity.diet.recycle();
            corporeity = null;
        }

        localCode = localCode > 1 ? 1 : localCode;
        corporeity = new Corporeity();
        corporeity.localCode = localCode;
        corporeityIndex = type;

        String jqArrays[] = context.getResources().getStringArray(R.array.alc_zhongyi_corporeity_names);
        // type indexes the constitution name array, and that name forms the JSON entry name.
        String dataName = "health_c_" + jqArrays[corporeityIndex] + "_" + localCode + ".json";
        InputStream is = null;
        try {
            is = ZipAssetUtil.openEntry(context, "zhongyi/encrypt_health.zip", dataName);
            String json = StreamUtil.readStreamToString(is);
            JSONObject data = JsonUtils.parse(json).optJSONObject("data");

            corporeity.id = data.optInt("id");
            corporeity.title = data.optString("title");

            JSONArray analysis = data.optJSONArray("analysis");
            fillItems(analysis, corporeity.analysis);

            JSONObject health = data.optJSONObject("health");
            fillItem(health, corporeity.health);

            JSONObject fruit = data.optJSONObject("fruit");
            fillItem(fruit, corporeity.fruit);
            // The fruit block supplies its own title and content as well as the item array under
            // "list".
            fillItems(fruit.optJSONArray("list"), corporeity.fruit.list);

            JSONObject diet = data.optJSONObject("diet");
            fillItem(diet, corporeity.diet);

            // Pick the diet list of the current season from the current solar term
            Calendar now = Calendar.getInstance();
            // Maps the current solar-term index to a season id: indexes 0 and 1 give 3, and
            // otherwise (idx-2)/6 is used. For example, index 9 gives 7/6 = 1 and index 21 gives
            // 19/6 = 3, so indexes 20–23 join 0 and 1 in season 3.
            int nowIdx = getSolarTermIndex(now);
            int realyId = 0;
            if (nowIdx < 2) {
                realyId = 3;
            } else {
                nowIdx -= 2;
                realyId = nowIdx / 6;
            }
            JSONArray eats = diet.optJSONArray("list");
            // Every diet entry whose id equals the season id is appended, so duplicate ids add
            // more items.
            for (int i = 0; i < eats.length(); i++) {
                JSONObject eat = eats.optJSONObject(i);
                if (realyId == eat.optInt("id")) {
                    JSONArray lists = eat.optJSONArray("list");
                    fillItems(lists, corporeity.diet.list);
                }
            }
        } catch (IOException e) {
            // On IOException the partly filled corporeity is still cached and returned, and
            // corporeityIndex already holds the new type.
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(is);
        }
        log("tizhi datas = " + corporeity.toString());
        return corporeity;
    }

    /**
     * Missing keys give empty strings via optString; imageId is replaced only by a non-empty
     * image, so any default in HealthBaseItem survives.
     */
    private void fillItem(JSONObject json, HealthBaseItem baseItem) {
        baseItem.title = json.optString("title");
        baseItem.content = json.optString("content");
        String image = json.optString("image");
        if (!TextUtils.isEmpty(image)) {
            baseItem.imageId = image;
        }
    }

    /**
     * Appends to items without clearing, so callers pass fresh lists.
     */
    private void fillItems(JSONArray json, List<HealthBaseItem> items) {
        for (int i = 0; i < json.length(); i++) {
            JSONObject tmp = json.optJSONObject(i);
            HealthBaseItem temp = new HealthBaseItem();
            fillItem(tmp, temp);
            items.add(temp);
        }
    }

    /**
     * Pins c to 23:59:59, guesses term month*2, and fetches from Lunar the calendars for that term
     * and the next, both set to midnight. A day strictly between the two start days keeps the
     * guess. An earlier day steps back one, with 0 wrapping to 23. Any other day steps forward
     * one. Because c sits at the end of its day, the start day of a term counts as inside that
     * term. Both c and the returned calendars are modified in place.
     */
    private int getSolarTermIndex(Calendar c) {
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        int idx = c.get(Calendar.MONTH) * 2; // 0，2，4，。。。
        Calendar cstart = Lunar.getSolarTermCalendar(c.get(Calendar.YEAR), idx);
        cstart.set(cstart.get(Calendar.YEAR), cstart.get(Calendar.MONTH), cstart.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Calendar cend = Lunar.getSolarTermCalendar(c.get(Calendar.YEAR), idx + 1);
        cend.set(cend.get(Calendar.YEAR), cend.get(Calendar.MONTH), cend.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        boolean islocationhere = c.before(cend) && cstart.before(c);
        if (!islocationhere) {
            idx = c.before(cstart) ? (idx > 0 ? idx - 1 : 23) : idx + 1;
        }
        return idx;
    }

    /**
     * Builds one contact per constitution value, with type set to its position in the array.
     */
    public List<TestingContact> createDefaultContacts() {
        List<TestingContact> contacts = new ArrayList<>();
        String[] types = context.getResources().getStringArray(R.array.alc_zhongyi_corporeity_values);
        for (int i = 0; i < types.length; i++) {
            TestingContact contact = new TestingContact();
            contact.type = i;
            contacts.add(contact);
        }
        return contacts;
    }

    /**
     * The drawable and colour are found by building their resource names from the constitution
     * name at position type. Those names must exist, because getIdentifier returns 0 for unknown
     * names.
     */
    public void bindCorporeityView(TextView textView, int type) {
        Resources resources = context.getResources();
        String[] corporeityArrays = resources.getStringArray(R.array.alc_zhongyi_corporeity_names);
        int bgId = resources.getIdentifier(context.getPackageName() + ":drawable/alc_shape_corporeity_" + corporeityArrays[type] + "_bg", null, null);
        textView.setBackgroundResource(bgId);
        int textColor = resources.getColor(resources.getIdentifier(context.getPackageName() + ":color/alc_health_corporeity_" + corporeityArrays[type] + "_color", null, null));
        textView.setTextColor(textColor);
        textView.setText(getCorporeityValue(type));
    }

    public String getCorporeityValue(int type) {
        // The values array shares its indexing with the names array used for the file and resource
        // names.
        return context.getResources().getStringArray(R.array.alc_zhongyi_corporeity_values)[type];
    }

    private SharedPreferences getPreferences() {
        // One preferences file holds both the contact list and the saved test answers.
        return context.getSharedPreferences("alc_health_file", Context.MODE_MULTI_PROCESS);
    }

    public List<TestingContact> loadContacts() {
        // A missing value gives null, which parseContacts turns into an empty list.
        String json = getPreferences().getString("alc_health_file_datas", null);
        return parseContacts(json);
    }

    /**
     * Reads the stored list, appends contact and writes the whole list back with a synchronous
     * commit. The first contact saved into an empty list is marked selected.
     */
    public void saveContact(TestingContact contact) {
        if (contact != null) {
            SharedPreferences preferences = getPreferences();
            String cache = preferences.getString("alc_health_file_datas", null);
            List<TestingContact> tmp = new ArrayList<>();
            if (!TextUtils.isEmpty(cache)) {
                tmp.addAll(parseContacts(cache));
            }
            if (tmp.size() == 0) {
                contact.isSelect = true;
            }
            tmp.add(contact);
            cache = contactsToJson(tmp);
            log("cacheTested cache = " + cache);
            preferences.edit().putString("alc_health_file_datas", cache).commit();
        }
    }

    public void saveContacts(List<TestingContact> contacts) {
        // A null or empty list leaves storage unchanged; clearContacts is the way to empty it.
        if (contacts != null && contacts.size() > 0) {
            SharedPreferences preferences = getPreferences();
            String json = contactsToJson(contacts);
            preferences.edit().putString("alc_health_file_datas", json).commit();
        }
    }

    public void clearContacts() {
        // Writes an empty string rather than removing the key; parseContacts reads that as no
        // contacts.
        getPreferences().edit().putString("alc_health_file_datas", "").commit();
    }

    /**
     * Expects an object with a "list" array. Missing fields fall back to opt defaults: 0, false,
     * or an empty string for nickname.
     */
    public List<TestingContact> parseContacts(String json) {
        List<TestingContact> contacts = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            JSONObject data = JsonUtils.parse(json);
            JSONArray array = data.optJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject tmp = array.optJSONObject(i);
                TestingContact contact = new TestingContact();
                contact.nickname = tmp.optString("nickname");
                contact.birth = tmp.optLong("birth");
                contact.sex = tmp.optInt("sex");
                contact.type = tmp.optInt("type");
                contact.createTime = tmp.optLong("createTime");
                contact.isSelect = tmp.optBoolean("isSelect");
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * Writes the same keys that parseContacts reads, so a list survives a save and load round
     * trip.
     */
    public String contactsToJson(List<TestingContact> contacts) {
        JSONArray jsonArray = new JSONArray();
        for (TestingContact contact : contacts) {
            JSONObject object = new JSONObject();
            JsonUtils.put(object, "nickname", contact.nickname);
            JsonUtils.put(object, "birth", contact.birth);
            JsonUtils.put(object, "sex", contact.sex);
            JsonUtils.put(object, "type", contact.type);
            JsonUtils.put(object, "createTime", contact.createTime);
            JsonUtils.put(object, "isSelect", contact.isSelect);
            jsonArray.put(object);
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "list", jsonArray);
        return jsonObject.toString();
    }

    /**
     * Replaces the whole stored answer list. Only these six fields are kept, so title is not
     * stored.
     */
    public void saveTestBeans(List<HealthTestBean> beans) {
        SharedPreferences preferences = getPreferences();

        JSONArray jsonArray = new JSONArray();
        for (HealthTestBean bean : beans) {
            JSONObject object = new JSONObject();
            JsonUtils.put(object, "showRadio", bean.showRadio);
            JsonUtils.put(object, "id", bean.id);
            JsonUtils.put(object, "rid", bean.rid);
            JsonUtils.put(object, "type", bean.type);
            JsonUtils.put(object, "checkedId", bean.checkedId);
            JsonUtils.put(object, "scoreType", bean.scoreType);
            jsonArray.put(object);
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "list", jsonArray);
        log("cacheTestingSelector cache = " + jsonObject.toString());
        preferences.edit().putString("alc_health_testing_datas", jsonObject.toString()).commit();
    }

    /**
     * Returns an empty list when nothing was saved or after clearTestingBeans stored an empty
     * string.
     */
    public List<HealthTestBean> loadTestingBeans() {
        List<HealthTestBean> beans = new ArrayList<>();
        String history = getPreferences().getString("alc_health_testing_datas", null);
        if (!TextUtils.isEmpty(history)) {
            JSONObject data = JsonUtils.parse(history);
            JSONArray array = data.optJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                HealthTestBean bean = new HealthTestBean();
                JSONObject object = array.optJSONObject(i);
                bean.id = object.optInt("id");
                bean.rid = object.optInt("rid");
                bean.type = object.optInt("type");
                bean.checkedId = object.optInt("checkedId");
                bean.scoreType = object.optInt("scoreType");
                bean.showRadio = object.optBoolean("showRadio");
                beans.add(bean);
            }
        }
        return beans;
    }

    public void clearTestingBeans() {
        // Stores an empty string, which loadTestingBeans treats as no saved answers.
        getPreferences().edit().putString("alc_health_testing_datas", "").commit();
    }
}
