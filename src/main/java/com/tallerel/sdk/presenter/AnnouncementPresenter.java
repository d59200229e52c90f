/*
 * Supplies ListPresenter with the settings it reads for the announcement list: AnnouncementInfo as
 * the response type, 20 entries per page and the request command from getCmd. The paging itself is
 * done by the base class.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.AnnouncementInfo;

public class AnnouncementPresenter extends ListPresenter<AnnouncementPresenter.AnnouncementView, AnnouncementInfo> {

    public AnnouncementPresenter(AnnouncementView view) {
        super(view);
    }

    @Override
    protected Class getResponseClass() {
        return AnnouncementInfo.class;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    // request command of the announcement list
    @Override
    protected int getCmd() {
        return 808;
    }

    public interface AnnouncementView extends ListPresenter.ListView<AnnouncementInfo> {

    }
}
