package renriria.gui;

/**
 * <p>Uma chamada para este método é realizada quando o usuário confirma as opções de extração. Uma das suas possíveis<br>
 * utilizações é a captura/extração das características da mídia.</p>
 */
public interface ActionListenerExtractor {

    /**
     * Função usada para a comunicação entre as diferentes classes envolvidas no processo de extração com apoio visual.
     */
    public void actionPerformed();

}
