/*
 * Part of the backend stand-in: the accounts and their tokens, shared by all endpoints. Each
 * area's routes keep their own records beside it.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class User {
        public String id;
        public String phone;
        public String pwd;
        public String name;
        public int gender = -1;
        public String avatar;
        public String cover;
        public String province;
        public String city;
        public Integer provinceId;
        public Integer cityId;
        public final Map<String, String> sns = new HashMap<>();
    }

    public final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final Set<String> revokedTokens = new HashSet<>();
    private int lastId;

    public String nextId() {
        return String.valueOf(++lastId);
    }

    public User addUser(String phone, String pwd, String name) {
        User user = new User();
        user.id = nextId();
        user.phone = phone;
        user.pwd = pwd;
        user.name = name;
        users.add(user);
        return user;
    }

    public User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User user : users) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** A new access token and refresh token for the user: {token, refreshToken}. */
    public String[] issueTokens(User user) {
        String token = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        tokens.put(token, user);
        refreshTokens.put(refreshToken, user);
        return new String[]{token, refreshToken};
    }

    /** Whether the token belonged to a session that was ended (logout). */
    public boolean isRevoked(String token) {
        return revokedTokens.contains(token);
    }

    /** Ends the session that the refresh token belongs to. */
    public boolean revoke(String refreshToken) {
        User user = refreshTokens.remove(refreshToken);
        if (user == null) {
            return false;
        }
        tokens.entrySet().removeIf(e -> {
            if (e.getValue() == user) {
                revokedTokens.add(e.getKey());
                return true;
            }
            return false;
        });
        return true;
    }
}
