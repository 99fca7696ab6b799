package de.zalronix.deeplearning.tools;

import de.zalronix.commons.datatypes.maps.BidirectionalMap;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.lingua.data.corpus.Corpus;
import de.zalronix.lingua.data.texts.ICategorizedText;
import de.zalronix.lingua.math.vectors.Vector;
import de.zalronix.stemmer.IStemmer;
import de.zalronix.stemmer.StemFrequency;
import de.zalronix.stemmer.Stems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that build the stem vocabulary and turn texts into binary feature and category
 * vectors.
 */
public final class FeatureGenerator
{
   private FeatureGenerator()
   {
   }

   
   public static BidirectionalMap<Integer, String> detectAllFeatures(
         Corpus<? extends ICategorizedText> corpus, IStemmer stemmer, int removeOccurenceUnderCount )
      throws Exception
   {
      // this is a collection of the amount of occurences of stems in categorized texts
      Map<String, Integer> counts = new HashMap<>();
      for ( ICategorizedText text : corpus )
      {
         Stems stems = stemmer.stem( text.getText(), false );
         sumUpStems( counts, stems );
      }

      // copy accepted stems into a bidirectional map for later use with forward and backward feed
      BidirectionalMap<Integer, String> map = new BidirectionalMap<Integer, String>();
      // Indices run 0..n-1 without gaps, in HashMap iteration order. The same corpus can therefore
      // give different indices in different runs, and vectors only match the map they were built
      // from.
      int offset = 0;
      // we transform into index based output
      for(String key : counts.keySet())
      {
         Integer count = counts.get( key );
         // all stems that appear more than "removeOccurenceUnderCount" times
         // are called "features".
         if ( count > removeOccurenceUnderCount )
         {
            map.put( offset++, key );
         }
      }

      // Vocabulary of neurons (stems) has been created and can be used for building up the
      // database.
      return map;
   }


   private static void sumUpStems( Map<String, Integer> counts, Stems stems )
   {
      // counts the occurency of words in total for all texts.
      for ( StemFrequency w : stems.frequencies() )
      {
         Integer count = counts.get( w.getStem() );
         if ( count == null )
         {
            count = new Integer( 1 );
         }
         else
         {
            count++;
         }

         counts.put( w.getStem(), count );
      }
   }

   
   /**
    * Generates an Vector of ones and zeroes for a given text, based on given stemmer and
    * map of features.
    */
   public static Vector getVectorForText( BidirectionalMap<Integer, String> map,
         IStemmer stemmer, ICategorizedText text )
   {      
      return getVectorForText( map, stemmer, text.getText() );
   }
   
   /**
    * Generates an Vector of ones and zeroes for a given text, based on given stemmer and
    * map of features.
    */
   public static Vector getVectorForText( BidirectionalMap<Integer, String> map,
         IStemmer stemmer, String text )
   {
      Stems list = stemmer.stem( text, false );
      Vector v = new Vector();
      for ( String stem : list.stems() )
      {
         Integer offset = map.getKey( stem );
         if ( offset != null )
         {
            // Presence only: repeated stems still give 1.0.
            v.setValue( offset, 1.0 );
         }
      }

      return v;
   }
   
   
   /**
    * Generate a list of deep learning units based on the given data.
    */
   public static List<DLEntity> getDLEntitiesFrom( BidirectionalMap<Integer, String> features, IStemmer stemmer,
         BidirectionalMap<Integer, String> categories, Corpus<? extends ICategorizedText> corpus )
   {
      List<DLEntity> training = new ArrayList<DLEntity>();
      for ( ICategorizedText text : corpus )
      {
         DLEntity entity = getDLEntityFrom( features, stemmer, categories, text );
         if ( entity != null )
         {
            training.add( entity );
         }
      }
      
      return training;
   }
   
   /**
    * Generate a DL unit out of the given trainingtext.
    */
   public static DLEntity getDLEntityFrom( BidirectionalMap<Integer, String> features, IStemmer stemmer,
         BidirectionalMap<Integer, String> categories, ICategorizedText text )
   {
      Vector v = FeatureGenerator.getVectorForText( features, stemmer, text );
      int vec[] = new int[features.size()];
      Arrays.fill( vec, 0 );
      boolean set = false;
      for ( Integer ofs : v )
      {
         if ( v.getValue( ofs ) > 0 )
         {
            // Feature indices come from the same map, so they stay below features.size().
            vec[ofs] = 1;
            set = true;
         }
      }

      if ( set )
      {
         return new DLEntity( vec, createCategoryArray( categories, text.getCategory() ) );
      }

      // Texts with no known feature give null, and getDLEntitiesFrom skips them.
      return null;
   }
   
   
   
   
   /**
    * Create a one/zero array to attach to a document, based on the category.
    */
   public static int[] createCategoryArray( BidirectionalMap<Integer, String> categories, String category )
   {
      if ( categories == null )
         return new int[0];
      
      int vec[] = new int[categories.size()];
      Arrays.fill( vec, 0 );

      // A category missing from the map yields a null key, and unboxing it throws a
      // NullPointerException.
      int offset = categories.getKey( category );
      vec[offset] = 1;

      return vec;
   }
}
