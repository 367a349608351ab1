/*
 * Holds a parent's session data and the list of that parent's children, and treats the first child
 * flagged as changed as the current one. The list is saved as Gson JSON to a file under the
 * user-info cache path and mirrored into preferences under the same key. Reads prefer the file and
 * fall back to preferences. The setter and addChild rewrite the cache on each change, and
 * getChildrens reloads from cache whenever the field is null.
 */
package com.iflytek.elpmobile.framework.entities.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.ListUtils;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentInfo implements Serializable {

    public static final String TAG = "ParentInfo";
    private String id;
    private String name;
    private String role;
    private String token;
    private ParUserInfo userInfo;
    /**
     * Starts non-null and becomes null only when restoreChildrenFromCache or setChildrens stores
     * null, which getChildrens then repairs.
     */
    private List<ChildInfo> childrens = new ArrayList<ChildInfo>();
    private ServerInfo serverInfo;
    /**
     * Serves both as the file name appended to the cache path and as the preference key.
     */
    private static final String CHILDRENS_KEY  = "childrens";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * With no current child, returns the stored name, or a fixed prefix plus the mobile number if
     * that name is empty. With a current child, returns that child's user name plus a fixed
     * suffix.
     */
    public String getName() {
    	if(getCurrChildName() == null)
    		return !TextUtils.isEmpty(name) ? name : "zxp" + getMobile();
        else
        	return getCurrChildName() + "的家长";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ParUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ParUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns the index of the first flagged child, or -1 when the list is empty or no child is
     * flagged; any later flagged children are ignored.
     */
    public int getCurrChildIndex(){
    	if(getChildrens() != null && getChildrens().size() > 0){
    		for (int i = 0, length = getChildrens().size(); i < length; i++) {
    			if(getChildrens().get(i).isChange())
    				return i;
    		}
    	}
    	return -1;
    }
    
    public ChildInfo getCurrChild(){
    	int index = getCurrChildIndex();
    	return (index >= 0 && index < getChildrens().size()) ? getChildrens().get(index) : null;
    }
    
    public String getCurrChildId(){
    	int index = getCurrChildIndex();
        // Assumes the current child has a user record.
        return index >= 0 ? getChildrens().get(index).getUserInfo().getId() : null;
    }
    
    public String getCurrChildName(){
    	int index = getCurrChildIndex();
        return  index >= 0 ? getChildrens().get(index).getUserInfo().getName() : null;
    }
    
    public String getMobile() {
    	return getUserInfo() != null ? getUserInfo().getMobile() : null;
    }

    public void setMobile(String mobile) {
    	if(getUserInfo() != null)
    		getUserInfo().setMobile(mobile);
    }
    
    /**
     * If nothing is cached, Gson gives null for empty input, so an empty list is put in its place.
     * The cast holds because Gson builds an ArrayList for a List type.
     */
    public ArrayList<ChildInfo> getChildrens() {
    	if(childrens == null){
    		childrens = getChildrenByCache();
    		if(childrens == null)
    			childrens = new ArrayList<ChildInfo>();
    	}
    	return (ArrayList<ChildInfo>)childrens;
    }

    public void setChildrens(ArrayList<ChildInfo> childrens) {
        this.childrens = childrens;
        saveChildrenToCache(childrens);
        // The list overload commits nothing to preferences for an empty list, so the old
        // preference value is cleared here.
        if(ListUtils.isEmpty(childrens)){
            PreferencesUtil.commit(CHILDRENS_KEY,"");
        }
    }

    public void addChild(ChildInfo child){
        if(child != null) {
            // Going through getChildrens makes the field non-null before the save reads it.
            getChildrens().add(child);
            saveChildrenToCache(childrens);
        }
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }
    
    public void saveChildrenToCache(){
    	saveChildrenToCache(childrens);
    }
    
    public void restoreChildrenFromCache(){
    	childrens = getChildrenByCache();
    }
    
    private static List<ChildInfo> getChildrenByCache(){
    	List<ChildInfo> children = null;
    	try {
			StringBuffer strBuff = FileUtils.readText(String.format("%s%s", AppInfo.getUserInfoCachePath(), CHILDRENS_KEY) , "UTF-8");
			// A non-empty file wins; an empty or missing file falls back to the preference string.
			String cacheChildren = strBuff != null && !TextUtils.isEmpty(strBuff.toString()) ? strBuff.toString() : PreferencesUtil.getString(CHILDRENS_KEY, "");
			Gson gson = new Gson();
			children = gson.fromJson(cacheChildren, new TypeToken<List<ChildInfo>>() {}.getType());
			Logger.i(TAG, "getChildrenByCache");
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			children = new ArrayList<ChildInfo>();
		}
    	
    	return children;
    }
    
    private static void saveChildrenToCache(String cache){
    	String path = String.format("%s%s", AppInfo.getUserInfoCachePath(), CHILDRENS_KEY);
		FileUtils.writeString(path,
                cache);
		if(!TextUtils.isEmpty(cache))
			PreferencesUtil.commit(CHILDRENS_KEY, cache);
    }
    
    private static void saveChildrenToCache(List<ChildInfo> children){
    	try {
			Gson gson = new Gson();
			// An empty or null list writes an empty file and leaves the preference value
			// unchanged, because only non-empty JSON is committed.
			String jsonStr = ListUtils.isEmpty(children) ? "" : gson.toJson(children);
			String path = String.format("%s%s", AppInfo.getUserInfoCachePath(), CHILDRENS_KEY);
			FileUtils.writeString(path,
                    jsonStr);
			if(!TextUtils.isEmpty(jsonStr))
				PreferencesUtil.commit(CHILDRENS_KEY, jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static void clearCacheChildren(){
        // The string overload writes the empty file but skips preferences for empty input, so the
        // key is cleared here explicitly.
        saveChildrenToCache("");
        PreferencesUtil.commit(CHILDRENS_KEY, "");
    }
}
