package net.obvovan.clockweather.news;

/**
 * Each constant carries its own lowercase token. Renaming a constant leaves the token alone, but
 * editing the token changes the category used.
 */
public enum NewsType {

    TOUTIAO("toutiao"), //推荐
    SHEHUI("shehui"),  //社会
    GUONEI("guonei"),   //国内
    GUOJI("guoji"),    //国际
    YULE("yule"),      //娱乐
    KEJI("keji"),         //科技
    JUNSHI("junshi"),    //军事
    TIYU("tiyu"),      //体育
    SHISHANG("shishang"),  //时尚
    CAIJING("caijing"),   //财经
    YOUXI("youxi"),     //游戏
    QICHE("qiche"),    //汽车
    JIANKANG("jiankang"),   //健康
    YINSHI("yinshi"),  //饮食
    BAOJIAN("baojian"),      //保健
    GUNDONG("gundong");      //滚动
    public String value;
    NewsType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
