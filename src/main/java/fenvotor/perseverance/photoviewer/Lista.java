/*
 * Holds one entry's day text, sol, n and URL. getUrl replaces one http host prefix with an https
 * one on every read, leaving the stored value unchanged.
 */
package fenvotor.perseverance.photoviewer;

public class Lista
{
    private String dia;
    private int sol;
    private int n;
    private String url;

    public Lista(String dia,int sol, int n, String url)
    {
        this.dia = dia;
        this.sol = sol;
        this.n = n;
        this.url = url;
    }

    public String getDia()
    {
        return dia;
    }

    public String getUrl()
    {
        return url.replace("http://mars.jpl.nasa.gov","https://mars.nasa.gov");
    }

    public int getSol()
    {
        return sol;
    }

    public int getN()
    {
        return n;
    }

}
