/*
 * Turns the sites from the account lookup into SortModel rows, sorts them and hands them to the
 * view, then narrows that cached list on each filter call. getSite builds each row from one
 * SiteBean and tags it with an upper-case initial taken from the name's pinyin spelling. The rows
 * are sorted with the pinyin comparator, stored in mSourceList and shown. filterData only reads
 * mSourceList, so before getSite has run it filters an empty list.
 */
package com.lantaria.es.features.login.presenter;

import com.chinaj.library.mvp.RxNullPresenter;
import com.lantaria.es.features.login.CharacterParser;
import com.lantaria.es.features.login.PinyinCompatator;
import com.lantaria.es.features.login.SortModel;
import com.lantaria.es.features.login.contract.AllSiteContract;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllSitePresenter extends RxNullPresenter<AllSiteContract.View>
        implements AllSiteContract.Presenter {

    private final CharacterParser mCharacterParser = CharacterParser.getInstance();
    private final PinyinCompatator mPinyinComparator = new PinyinCompatator();
    private List<SortModel> mSourceList = new ArrayList<>();

    @Override
    public List<SortModel> getSortSourceList() {
        return mSourceList;
    }

    @Override
    public void getSite(ArrayList<SiteBean> siteList) {
        List<SortModel> list = new ArrayList<>();
        if (siteList != null) {
            for (SiteBean site : siteList) {
                SortModel sortModel = new SortModel();
                sortModel.setName(site.name);
                sortModel.setNuionId(site.unionId);
                sortModel.setAppType(site.appType);
                sortModel.setId(site.id);
                sortModel.setDomainName(site.domainName);
                sortModel.setLoginBgFileId(site.loginBgFileId);
                // 拼音首字母，非英文字母用#代替
                String pinyin = mCharacterParser.getSelling(site.name).trim();
                // The initial is the first character of the trimmed spelling, upper-cased: a
                // spelling starting with "beijing" gives "B", and an empty spelling gives "#".
                String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
                // Any initial outside A–Z, such as a digit, also becomes "#", so all such sites
                // share one group.
                sortModel.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
                list.add(sortModel);
            }
        }
        Collections.sort(list, mPinyinComparator);
        // The new list replaces the old one rather than adding to it, so a second call drops the
        // earlier sites.
        mSourceList = list;
        getView().setSortView(list);
    }

    @Override
    public void filterData(String filter) {
        List<SortModel> filterList;
        // A null or blank filter shows the whole cached list again.
        if (filter == null || filter.trim().isEmpty()) {
            filterList = mSourceList;
        } else {
            String key = filter.trim();
            filterList = new ArrayList<>();
            for (SortModel sortModel : mSourceList) {
                String name = sortModel.getName() == null ? "" : sortModel.getName();
                // A name matches if it contains the key as typed, which is case-sensitive, or if
                // its spelling starts with the lower-cased key; a null name is treated as "".
                if (name.contains(key) || mCharacterParser.getSelling(name).startsWith(key.toLowerCase())) {
                    filterList.add(sortModel);
                }
            }
        }
        getView().updateSortView(filterList);
    }
}
