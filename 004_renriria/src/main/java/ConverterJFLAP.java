import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

public class ConverterJFLAP {
 public String dados;
  /**
   * Filled by arquivo and read by salva; nInitial and nFinal come from a single character each, so
   * they range from 0 to 9.
   */
  int nInitial=0,nFinal=0,nTransition=0,nState=0;
  /**
   * Holds one initial state name; when several initial marker edges are read, the last one wins.
   */
  String inicial;
  String[] finais;
  /**
   * Each row is {source name, destination name, one-character label}, with the automaton-name
   * prefix stripped from both names.
   */
  String[][] transition;
  /**
   * Raw Vector of state names in first-seen order, kept free of duplicates by the contains checks;
   * salva writes only its first nState entries.
   */
  Vector States=new Vector();
  public void arquivo(String arg)
    { FileReader arq= null; //declaro o objeto do arquivo
     BufferedReader arqlinha = null; //declaro objeto que faz a leitura de linha a linha
          
       String linha; //linha que lerei no arquivo
       int qtdFinal=0,qtdInicial=0,nVezes;
       String A,T,tempS1,tempA1,tempB1,V,R,tempT1,tempR1;
       
       try{
           // arg is also the prefix that every node name in the file is expected to carry, which
           // is why later parsing skips arg.length() characters.
           arq = new FileReader(arg+".dot"); //le o arquivo passado como argumento, acrescido de ".dot"
           arqlinha = new BufferedReader(arq);
           dados = null; //dados que estarão na matriz
           
           A=T=V=R=null;
           int P1,P2;
           tempS1=new String();
            
            tempA1=new String();
            tempB1=new String();

            tempT1=new String();
            tempR1=new String();
           
           nVezes=0;
           
           //pega dados do autamato

            while((linha=arqlinha.readLine())!=null){
               // Both pieces must sit on the same line. With arg "m", a line holding "m { 3
               // states, 4 " yields nState 3 and nTransition 4, each number read up to the next
               // space.
               P1=linha.indexOf(arg+" { ");
               P2=linha.indexOf("states, ");
               if( P1!=-1 && P2!=-1)
               {
                    P1=P1+arg.length()+3;
                    P2=P2+8;
                    System.out.println("POS "+P1+" POS2 "+P2);
                    // A token must be followed by a space; otherwise charAt runs past the end and
                    // the exception ends the whole parse in the catch below.
                    while(linha.charAt(P1)!=' '){
                      tempS1+=linha.charAt(P1);
                      P1++;
                    }
                    
                    while(linha.charAt(P2)!=' '){
                      tempT1+=linha.charAt(P2);
                      P2++;
                    }
                    nState=Integer.parseInt(tempS1);
                    nTransition=Integer.parseInt(tempT1);
                    A=linha;
                    
                  }
 
            
               //encontrou inicial e finais          
               P1=linha.indexOf("#I");
               P2=linha.indexOf("#T");
               
               if( P1!=-1 && P2!=-1)
               {
                    // Reads the single character five positions after each marker; anything other
                    // than a digit throws NumberFormatException into the catch.
                    nInitial = Integer.parseInt( linha.substring(P1+5,P1+6) );
                    nFinal = Integer.parseInt( linha.substring(P2+5,P2+6) );
                    
                    A=linha;
                    // The second loop reads from the same BufferedReader, so it resumes at the
                    // line after this marker line; the header must therefore come before the
                    // marker line.
                    break;
                  }
            }
           
           System.out.println("QTD: "+nInitial+" "+nFinal+" nState "+nState+" nTransition: "+nTransition);
           finais=new String[nFinal];
           transition=new String[nTransition][3];
           //pega a Descricao do automato
             while((linha=arqlinha.readLine())!=null){
                 // Only lines containing " -> " are edges; every other line only becomes the new
                 // previous line A.
                 P1=linha.indexOf(" -> ");
               
               if( P1!=-1 ){
                    tempA1=""; tempB1="";
                    // Worked example with arg "m" and the line mq0 -> mq1 "a": the source is read
                    // from index 1 up to the space, giving "q0". The first "m" after the arrow
                    // lies 4 characters into T, so P1 becomes 3+4+1 = 8, and "q1" is read up to
                    // the next space.
                    P1=arg.length(); //pula o prefixo com o nome do automato
                    while(linha.charAt(P1)!=' ' ){ 
                      tempA1+=linha.charAt(P1);
                      P1++;
                    }

                    V=tempA1;  

                    T=linha.substring(P1,linha.length());
                    
                    //pega o estado de destino da transicao
                    System.out.println("T: "+T);
                    P2=T.indexOf(arg);
                    P1=P1+P2+arg.length();
                    
                    while(linha.charAt(P1)!=' '){
                        tempB1+=linha.charAt(P1);
                        P1++;
                       }
                    
                    R=tempB1;
                    // The order in the file matters: the first nFinal edges are final markers, the
                    // next nInitial are initial markers, and all remaining edges are transitions.
                    if(qtdFinal<nFinal)
                    {
                       P1=arg.length(); //pula o prefixo com o nome do automato
                       tempR1="";
                        // Takes the name at the same offset in the previous line A. If it equals
                        // this edge's source, the destination is recorded as the marked state;
                        // otherwise the source is recorded.
                        while(A.charAt(P1)!=' ' ){
                          tempR1+=A.charAt(P1);
                        
                          P1++;
                        }
                       System.out.println("TEMPPPP "+tempR1);
                      if(tempR1.equals(V))
                       finais[qtdFinal]=R;
                      else
                       finais[qtdFinal]=V;
                      
                      if(!States.contains(finais[qtdFinal]))
                          States.addElement(finais[qtdFinal]);
                      
                      qtdFinal++;
                    }
                    else if(qtdInicial<nInitial)
                    {
                       P1=arg.length(); //pula o prefixo com o nome do automato
                       tempR1="";
                        while(A.charAt(P1)!=' ' ){
                          tempR1+=A.charAt(P1);
                        
                          P1++;
                        }

                      if(tempR1.equals(V))
                       inicial=R;
                      else
                       inicial=V;
                      
                      if(!States.contains(inicial))
                          States.addElement(inicial);
                      
                     qtdInicial++;  
                    }
                    else
                    {
                      //add transicao
                      transition[nVezes][0]=V;
                      transition[nVezes][1]=R;
                      
                      P2=linha.indexOf("\"");
                      // The label is the single character right after the first double quote, so
                      // longer labels keep only their first character; with no quote, indexOf
                      // gives -1 and the line's first character is taken.
                      transition[nVezes][2]=linha.substring(P2+1,P2+2);
                      
                      if(!States.contains(V))
                          States.addElement(V);
                      
                      if(!States.contains(R))
                          States.addElement(R);
                      
                      System.out.println(V+" - "+R+" / "+transition[nVezes][2]); 
                      
                      nVezes++;
                     }
                   }//if
                
                    // Updated after every line, edge or not, so the marker branches always compare
                    // against the line just before.
                    A=linha;
             }
           
           //preenche os estados de em estados
           for(nVezes=0;nVezes<nTransition;nVezes++)
             {
                if(!States.contains(transition[nVezes][0]))
                    States.addElement(transition[nVezes][0]);
                
                if(!States.contains(transition[nVezes][1]))
                  States.addElement(transition[nVezes][1]);   
           
             }
           System.out.println("Inicial "+inicial);
          for(nVezes=0;nVezes<nFinal;nVezes++)
            {
            System.out.println("Final "+finais[nVezes]);  
            }
          
           //fecha arquivo
           arqlinha.close();
           arq.close();
          }//try
        catch(Exception e)
          {
           // Every parse error ends here, and fields keep whatever was set before the failure.
           e.printStackTrace();
          } 
   } //arquivo
  
  /**
   * Writes the fields filled by arquivo to the path arg, replacing any existing file. Every state
   * element gets the same position, x 375.0 and y 92.0. A state is marked initial when it equals
   * inicial, and gets one final marker for each matching entry of finais. A transition row {q0,
   * q1, a} becomes from q0, to q1, read a inside one transition element.
   */
  public void salva(String arg)
   {
     String abertura="\t<state id=\"";
     String id="\">\n";
     String stateStart= "\t\t<initial/>\n";
     String stateEnd=   "\t</state>\n";
     String stateX= "\t\t<x>375.0</x>\n";
     String stateY="\t\t<y>92.0</y>\n";
     String stateEnded  = "\t\t<final/>\n"; 
     String transicaoInit="\t<transition>\n";
     String transicaoEnd="\t</transition>\n";
     String nomeEst1= "\t\t<from>";
     String nomeEst1End="</from>\n";
     String nomeEst2= "\t\t<to>";
     String nomeEst2End="</to>\n";
     String lido="\t\t<read>";
     String lidoEnd="</read>\n";
      
     
     
     try{
        PrintWriter writer=new PrintWriter(new FileWriter(arg));
       
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!--Created with JFLAP 4.0b14.--><structure>\n");
        writer.write("\t<type>fa</type>\n");
        writer.write("\t<!--The list of states.-->\n");
        String temp;
          //percorre estados soh para add os finais e inicial
        for(int i=0;i<nState;i++)
        {
          // Only the first nState names are written; any names in States beyond that count are
          // left out.
          temp=String.valueOf(States.elementAt(i));
          writer.write(abertura+temp+id);
          writer.write(stateX);
          writer.write(stateY);
          
          if(inicial.equals(temp))
              writer.write(stateStart);
          
            for(int j=0;j<nFinal;j++){
              if(finais[j].equals(temp))
                writer.write(stateEnded);
            }  
          writer.write(stateEnd);  
                    
        }//for
        
          //add transicoes
        writer.write("\t<!--The list of transitions.-->\n");
        for(int i=0;i<nTransition;i++)
          {
            writer.write(transicaoInit);
              writer.write(nomeEst1);
                writer.write(transition[i][0]+nomeEst1End);
              writer.write(nomeEst2);
                writer.write(transition[i][1]+nomeEst2End);
              writer.write(lido);
                writer.write(transition[i][2]+lidoEnd);
            writer.write(transicaoEnd);
        }//for
          writer.write("</structure>");
        writer.close();
      }//try
    catch(Exception e)
      {
        e.printStackTrace();
      }//catch
   }//salva

  
  /**
   * Reads arg[0] plus ".dot", then writes arg[1] into a subdirectory of the working directory;
   * FileWriter does not create that directory.
   */
  public static void main(String arg[])
    {ConverterJFLAP f=new ConverterJFLAP();
   
     if(arg!=null)
      f.arquivo(arg[0]);
     f.salva("jflap/"+arg[1]);
     
    }
}
