/*
 * Immutable holder of four strings, n, n2, p and color, set once by the constructor. getPackage
 * returns p, and the others are returned by their matching getters.
 */
package fenvotor.perseverance.photoviewer;

public class ListaApp
{
    private String n;
    private String n2;
    private String p;

    private String color;

    public ListaApp(String n, String n2, String p, String color)
    {
        this.n = n;
        this.n2 = n2;
        this.p = p;
        this.color = color;
    }

    public String getN()
    {
        return n;
    }

    public String getN2()
    {
        return n2;
    }

    public String getPackage()
    {
        return p;
    }

    public String getColor()
    {
        return color;
    }
}
