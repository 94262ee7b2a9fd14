/*
 * Room queries over the fetched-history table, keyed by row id or by the chat's group_or_user
 * value; whole-row inserts, updates and deletes come from SDKBaseDao.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;

import java.util.List;

@Dao
public interface MessageHistoryTimeDaoSDK extends SDKBaseDao<MessageHistoryTime> {

    @Query("UPDATE messageHistoryTimeline SET to_date = :date WHERE id=:id")
    void updateTimeForTimelineByID(String id, long date);

    @Query("SELECT * FROM messageHistoryTimeline")
    List<MessageHistoryTime> getAll();

    /**
     * With GROUP BY and no aggregate, SQLite returns one arbitrary row per chat, not a chosen
     * range.
     */
    @Query("SELECT * FROM messageHistoryTimeline group by group_or_user")
    List<MessageHistoryTime> getEntriesGroupByGroupOrUser();

    @Query("SELECT DISTINCT group_or_user FROM messageHistoryTimeline")
    List<String> getAllGroupOrNumber();

    @Query("SELECT * FROM messageHistoryTimeline WHERE group_or_user IN (:list)")
    List<MessageHistoryTime> getTimeLineItemOrderByUserOrGroupIDAndStartDate(List<String> list);

    /**
     * Returns a raw Cursor, which the caller must close.
     */
    @Query("SELECT * FROM messageHistoryTimeline WHERE group_or_user=:userOrGroupId")
    Cursor getTimeLineItemByUserOrGroupID(String userOrGroupId);

    @Query("DELETE FROM messageHistoryTimeline WHERE group_or_user IN (:list)")
    void deleteSelectedTimeLineEntries(List<String> list);
}
