/*
 * Holds the server's init reply for the whole process. A static default instance is made up front,
 * so getInitData never returns null: before the reply arrives, callers read the defaults set by
 * the field initializers. setInitData swaps in the parsed reply, and the nested types describe its
 * sections: login methods, float widget tabs, board, update, exit ad, area codes and sharing.
 */
package com.jaltano.sdk.overseas.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The /api/init reply, parsed by Gson, kept for the life of the process.
 */
public class InitData {

    /**
     * Built eagerly, so code that reads settings before init gets the defaults, never null.
     */
    private static InitData instance = new InitData();

    public static InitData getInitData() {
        return instance;
    }

    /**
     * Although an instance method, it replaces the static instance, so it can be called on any
     * InitData object, including the reply itself.
     */
    public void setInitData(InitData initData) {
        instance = initData;
    }

    private int ret;
    private String msg;
    /**
     * Starts as an empty Content so that getContent().getBoard() and similar chains do not hit
     * null on the default instance.
     */
    private Content content = new Content();

    public Content getContent() {
        return content;
    }

    public static class Content {
        /**
         * Unlike the other fields it has no default, so it is null until the reply supplies it.
         */
        private String[] logins;
        /**
         * Flags are kept as the strings "0" and "1" and must be compared as text.
         */
        private String auto_reg = "0";
        private String is_float_show = "1";
        private List<Float_setting> float_setting = new ArrayList<>();
        private Board board = new Board();
        private Update update = new Update();
        private Exit_ad exit_ad = new Exit_ad();
        private List<Area_code> area_code = new ArrayList<>();
        /**
         * No default, so it is null until the reply supplies it.
         */
        private String[] sw_channel;
        private String google_client_secret = "";
        private String fb_share_link = "";
        private Fb_share_homepage fb_share_homepage = new Fb_share_homepage();
        private String game_url = "";
        private String orientation = "";
        private List<Replace_lp> replace_lp = new ArrayList<>();
        private String showGameSpirit = "0";
        private String gameSpiritUrl = "";

        public String[] getLogins() {
            return logins;
        }

        public String getAuto_reg() {
            return auto_reg;
        }

        public String getIs_float_show() {
            return is_float_show;
        }

        public List<Float_setting> getFloat_setting() {
            return float_setting;
        }

        public Board getBoard() {
            return board;
        }

        public Update getUpdate() {
            return update;
        }

        public Exit_ad getExit_ad() {
            return exit_ad;
        }

        public List<Area_code> getArea_code() {
            return area_code;
        }

        public String[] getSw_channel() {
            return sw_channel;
        }

        public String getGoogle_client_secret() {
            return google_client_secret;
        }

        public String getFb_share_link() {
            return fb_share_link;
        }

        public Fb_share_homepage getFb_share_homepage() {
            return fb_share_homepage;
        }

        public String getGame_url() {
            return game_url;
        }

        public String getOrientation() {
            return orientation;
        }

        public List<Replace_lp> getReplace_lp() {
            return replace_lp;
        }

        public String getShowGameSpirit() {
            return showGameSpirit;
        }

        public String getGameSpiritUrl() {
            return gameSpiritUrl;
        }
    }

    /** A float widget tab: 1 user center, 2 gift, 3 events, 4 forum, 5 customer service. */
    public static class Float_setting {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Board {
        /**
         * "0" is the default until the reply sets a status.
         */
        private String status = "0";
        private String msg = "";
        private String board_type = "";

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getBoard_type() {
            return board_type;
        }
    }

    public static class Update {
        /**
         * "0" by default, like the other status flags.
         */
        private String status = "0";
        private String link = "";
        private String msg = "";
        private String update_type = "";

        public String getStatus() {
            return status;
        }

        public String getLink() {
            return link;
        }

        public String getMsg() {
            return msg;
        }

        public String getUpdate_type() {
            return update_type;
        }
    }

    public static class Exit_ad {
        /**
         * The exit ad's status also defaults to "0", with empty image and url.
         */
        private String status = "0";
        private String img = "";
        private String url = "";

        public String getStatus() {
            return status;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Fb_share_homepage {
        private String page_id = "";
        private String page_url = "";

        public String getPage_id() {
            return page_id;
        }

        public String getPage_url() {
            return page_url;
        }
    }

    /**
     * Not static, unlike its siblings, so each instance belongs to an enclosing InitData; it is
     * the only section with setters.
     */
    public class Area_code {
        private String area;
        private String code;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /** A game url to replace, kept as the server sends it. */
    public static class Replace_lp {
    }
}
