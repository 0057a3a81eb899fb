/*
 * Holds one photo's URL, camera name and sol. getUrl swaps one http host prefix for an https one
 * on each read, leaving the stored URL unchanged.
 */
package fenvotor.perseverance.photoviewer;

public class ListaDia
{
    private String url;
    private String camara;
    private int sol;

    public ListaDia(String url, String camara, int sol)
    {
        this.url = url;
        this.camara = camara;
        this.sol = sol;
    }

    public String getUrl()
    {
        return url.replace("http://mars.jpl.nasa.gov","https://mars.nasa.gov");
    }

    public String getCamara()
    {
        return camara;
    }

    public int getSol()
    {
        return sol;
    }

}
