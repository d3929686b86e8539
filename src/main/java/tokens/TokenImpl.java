package tokens;

public class TokenImpl implements MediaKey {

    private final String token;

    public TokenImpl(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return token;
    }
}
