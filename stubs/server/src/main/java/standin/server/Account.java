package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A member of the shop: profile, third-party ids, what they follow and collect, their cart and addresses. */
public final class Account {
    public long id;
    public String phone;
    public String password;
    public String nickName;
    public String userName;
    public String headUrl;
    /** memberTitle as the app reads it: "1" 老饕, "2" 品鉴师, "3" 官方 (codes may be joined); "" none. */
    public String title;
    public String sex = "0";
    public String sign = "";
    public String birthday = "";
    public int integral;
    public String channelId = "";
    public long created = System.currentTimeMillis();
    /** sessions opened so far (0 before the first login). */
    public int logins;
    public final Set<String> thirdIds = new LinkedHashSet<>();
    /** ids of members this one follows. */
    public final Set<Long> follows = new LinkedHashSet<>();
    /** collected product ids (posts keep their own collector sets). */
    public final Set<Long> collectedProducts = new LinkedHashSet<>();
    public final List<ShopState.CartLine> cart = new ArrayList<>();
    public final List<ShopState.Address> addresses = new ArrayList<>();
}
