/*
 * Holds start-up data: two lists of Adv entries, copy and price strings, a ServerBuy integer and
 * an Update record. Each field is reached through a getter and setter pair, and Adv and Update are
 * inner classes that carry their own string fields the same way.
 */
package com.jaltavo.timewheel.data;

import com.jaltavo.timewheel.util.JsonInterface;

import java.util.ArrayList;

public class StartData implements JsonInterface {
    /**
     * The field names Adv and Update match their own type names. Java tells them apart by context,
     * so Adv.xxx resolves to the field, not the type.
     */
    ArrayList<Adv> Adv;
    ArrayList<Adv> BottomAdv;
    String Copy;
    /**
     * Price is kept as a String, not a number, so any arithmetic on it needs parsing first.
     */
    String Price;
    int ServerBuy;
    Update Update;

    public ArrayList<Adv> getAdv() {
        return Adv;
    }

    public ArrayList<Adv> getBottomAdv() {
        return BottomAdv;
    }

    public String getCopy() {
        return Copy;
    }

    public String getPrice() {
        return Price;
    }

    public int getServerBuy() {
        return ServerBuy;
    }

    public Update getUpdate() {
        return Update;
    }


    public void setAdv(ArrayList<Adv> adv) {
        Adv = adv;
    }

    public void setBottomAdv(ArrayList<Adv> bottomAdv) {
        BottomAdv = bottomAdv;
    }

    public void setCopy(String copy) {
        Copy = copy;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public void setServerBuy(int serverBuy) {
        ServerBuy = serverBuy;
    }

    public void setUpdate(Update update) {
        Update = update;
    }

    /**
     * Adv is a non-static inner class, so each instance needs an enclosing StartData, for example
     * outer.new Adv(). A static factory or a plain new Adv() outside StartData will not compile.
     */
    public class Adv implements JsonInterface {
        String AId;
        String AdvImg;
        String AdvUrl;
        String Name;

        public String getAId() {
            return AId;
        }

        public String getAdvImg() {
            return AdvImg;
        }

        public String getAdvUrl() {
            return AdvUrl;
        }

        public String getName() {
            return Name;
        }

        public void setAId(String AId) {
            this.AId = AId;
        }

        public void setAdvImg(String advImg) {
            AdvImg = advImg;
        }

        public void setAdvUrl(String advUrl) {
            AdvUrl = advUrl;
        }

        public void setName(String name) {
            Name = name;
        }
    }

    /**
     * Like Adv, Update is a non-static inner class and can only be created through a StartData
     * instance.
     */
    public class Update implements JsonInterface {
        String DownUrl;
        String LowMsg;
        /**
         * LowVerCode and VerCode are strings, so ordering them numerically needs parsing. A string
         * comparison would put "10" before "9".
         */
        String LowVerCode;
        String VerCode;
        String VerMsg;

        public String getDownUrl() {
            return DownUrl;
        }

        public String getLowMsg() {
            return LowMsg;
        }

        public String getLowVerCode() {
            return LowVerCode;
        }

        public String getVerCode() {
            return VerCode;
        }

        public String getVerMsg() {
            return VerMsg;
        }

        public void setDownUrl(String downUrl) {
            DownUrl = downUrl;
        }

        public void setLowMsg(String lowMsg) {
            LowMsg = lowMsg;
        }

        public void setLowVerCode(String lowVerCode) {
            LowVerCode = lowVerCode;
        }

        public void setVerCode(String verCode) {
            VerCode = verCode;
        }

        public void setVerMsg(String verMsg) {
            VerMsg = verMsg;
        }
    }

}
