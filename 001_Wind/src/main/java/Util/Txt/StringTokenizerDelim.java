package Util.Txt;

import java.util.StringTokenizer;

public class StringTokenizerDelim {

    protected StringTokenizer st;
    protected String _delim;
    protected boolean previousTokenWasDelim = false;
    protected boolean isFirstToken = true;
    protected String _currentToken, _nextToken;

    public StringTokenizerDelim(String str, String delim) {
        assert (delim != null);
        // Delimiters are returned as tokens; _nextToken holds one token of lookahead.
        st = new StringTokenizer(str, delim, true);
        _delim = delim;
        if (st.hasMoreTokens())
            _currentToken = _nextToken = st.nextToken();
    }

    // we ensure to send non empty strings
    public String nextToken() {
        // Call only while hasMoreTokens() is true; past the end _currentToken is null.
        _currentToken = _nextToken; // pour envoyer le token
        if (st.hasMoreTokens())
            _nextToken = st.nextToken();
        else
            _nextToken = null;

        // Delimiter tokens are recognised by equality with _delim, so this applies to a
        // one-character delimiter string.
        if (_currentToken.equals(_delim)) {
            // si le token create est un delim et que le prev n'en etait pas un.
            // alors il ne faut plus replacer ce coup le token vide par défaut.
            if (!previousTokenWasDelim && !isFirstToken && hasMoreElements()) {
                isFirstToken = false;
                previousTokenWasDelim = true;
                return nextToken();
            }

            isFirstToken = false;
            return " ";
        }

        isFirstToken = false;
        previousTokenWasDelim = false;
        return _currentToken;
    }

    public boolean hasMoreTokens() {
        return hasMoreElements();
    }

    public boolean hasMoreElements() {
        if (_nextToken == null)
            return false;
        else {
            if (previousTokenWasDelim)
                return true;
            // A lone trailing delimiter is not reported, so "a," yields only "a".
            if (_nextToken.equals(_delim) && !st.hasMoreElements())
                return false;

            return true;
        }
    }
}
