/*
 * Immutable holder for a single year string, read through getAno.
 */
package fenvotor.perseverance.photoviewer;

public class ListaAnos
{
    private String ano;

    public ListaAnos(String ano)
    {
        this.ano = ano;
    }

    public String getAno()
    {
        return ano;
    }
}
