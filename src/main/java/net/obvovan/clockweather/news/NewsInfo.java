/*
 * Plain data holder for a news response: a status string and a list of items. Each item keeps all
 * its scalar values as strings, plus two lists of image entries with identical height, width and
 * source fields.
 */
package net.obvovan.clockweather.news;

import java.util.List;

public class NewsInfo {
    public String stat;
    public List<Data> data;

    public static class Data {
        public String date;
        public  String url;
        public String type;
        public String topic;
        public String source;
        public String sourceurl;
        public String urlpv;
        public String ispicnews;
        public String pk;
        public String picnums;
        public String hotnews;
        public String miniimg_size;
        public String praisecnt;
        public String tramplecnt;

        public List<Miniimg> miniimg;
        public List<Lbimg> lbimg;
        public static class Miniimg{
            public String imgheight;
            public String imgwidth;
            public String src;
        }
        public static class Lbimg{
            public String imgheight;
            public String imgwidth;
            public String src;
        }
    }


}
