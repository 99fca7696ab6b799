package de.zalronix.lingua.featureselection.dsfd.svm;

import de.zalronix.lingua.math.vectors.Vector;

import java.util.ArrayList;
import java.util.List;

import libsvm.svm_node;

/**
 * Übersetzt Vektoren in die Knoten von libsvm.
 */
public final class SVMNodeCreator
{
   private SVMNodeCreator()
   {
   }

   /**
    * One node per set offset, ascending, with index = offset.
    */
   public static svm_node[] translateVector( Vector v )
   {
      List<svm_node> nodes = new ArrayList<svm_node>();
      // The vector yields set offsets in ascending order, as libsvm expects node indices. An
      // offset set to 0 still gives a node.
      for ( Integer offset : v )
      {
         svm_node node = new svm_node();
         node.index = offset;
         node.value = v.getValue( offset );
         nodes.add( node );
      }
      // An empty vector gives an empty array.
      return nodes.toArray( new svm_node[nodes.size()] );
   }
}
