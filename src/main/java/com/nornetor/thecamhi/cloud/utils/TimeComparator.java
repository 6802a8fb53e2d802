package com.nornetor.thecamhi.cloud.utils;

import com.nornetor.thecamhi.cloud.bean.VideoInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class TimeComparator implements Comparator<VideoInfo> {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public int compare(VideoInfo o1, VideoInfo o2) {
        int flag = 1;
        long l_o1 = 0;
        long l_o2 = 0 ;
        // A start time that does not parse counts as 0, so such videos sort last, the same way
        // whichever side they are on.
        try {
            l_o1 = sdf.parse(o1.getStart_time()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            l_o2 = sdf.parse(o2.getStart_time()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(l_o1 > l_o2){
            flag = -1;
        }else if(l_o1 == l_o2){
            flag = 0;
                }
        return flag;

    }
}
