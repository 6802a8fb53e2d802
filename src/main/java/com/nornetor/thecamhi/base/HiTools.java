package com.nornetor.thecamhi.base;

import android.content.Context;

import com.nornetor.thecamhi.bean.GroupBeanSave;
import com.nornetor.thecamhi.bean.HiDataValue;

import java.util.Iterator;

/** The app's static helpers. */
public class HiTools {

    /** Removes the saved camera group with the given group's id from {@link HiDataValue#groupListSave}. */
    public static void deleteFourLiveGroup(Context context, GroupBeanSave groupBeanSave) {
        Iterator<GroupBeanSave> iterator = HiDataValue.groupListSave.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getGroupId() == groupBeanSave.getGroupId()) {
                iterator.remove();
            }
        }
    }
}
