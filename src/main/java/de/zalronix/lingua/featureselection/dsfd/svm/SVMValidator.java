package de.zalronix.lingua.featureselection.dsfd.svm;

import de.zalronix.commons.progress.Progressor;

import java.util.ArrayList;
import java.util.List;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_parameter;
import libsvm.svm_problem;

/**
 * Sucht die Parameter C und gamma einer SVM: jeder Kandidat wird auf dem Trainingsproblem gelernt
 * und am Testproblem gemessen.
 */
public class SVMValidator
{
   private svm_problem trainProblem;

   private svm_problem testProblem;

   private svm_parameter initialParameter;

   // number of refinements of gamma around the best one
   private int gammaDepth = 3;

   // check the chosen parameter by cross validation on the train problem
   private boolean fullvalidation = true;

   // quality in percent
   private double lastQuality;

   public SVMValidator( svm_problem trainProblem, svm_problem testProblem, svm_parameter initialParameter )
   {
      this.trainProblem = trainProblem;
      this.testProblem = testProblem;
      this.initialParameter = initialParameter;
   }

   /**
    * Gamma runs from 2^-8 to 2^2 times the initial gamma in steps of 2^2, with searchCost C runs
    * from 2^-1 to 2^9 in steps of 2^2. Then gamma is refined around the best candidate, each time
    * with half the last step up and down. The first best candidate wins on ties.
    */
   public svm_parameter correctSVMParameter( Progressor progressor, boolean searchCost )
   {
      List<Double> costs = new ArrayList<Double>();
      if ( searchCost )
      {
         // Six costs, c = -1, 1, 3, 5, 7, 9, from 0.5 to 512.
         for ( int c = -1; c <= 9; c += 2 )
            costs.add( Math.pow( 2, c ) );
      }
      else
      {
         costs.add( initialParameter.C );
      }

      progressor.reset();
      // Six gammas per cost plus two per refinement depth. With searchCost and a depth of 3 that
      // is 6 * 6 + 6 = 42. Cross validation is not counted.
      progressor.setMaximum( costs.size() * 6 + 2 * gammaDepth );

      svm_parameter best = null;
      // best == null takes the first candidate even at quality 0.
      double bestQuality = 0;
      for ( double cost : costs )
      {
         for ( int g = -8; g <= 2; g += 2 )
         {
            // With gamma 1 this covers 1/256 up to 4.
            svm_parameter candidate = createCandidate( cost, initialParameter.gamma * Math.pow( 2, g ) );
            double quality = score( candidate, progressor );
            // A strict > keeps the earlier candidate on ties.
            if ( best == null || quality > bestQuality )
            {
               best = candidate;
               bestQuality = quality;
            }
         }
      }

      // Halved before use, so the factors are 2^±1, 2^±0.5 and 2^±0.25 for a depth of 3.
      double step = 2;
      for ( int depth = 0; depth < gammaDepth; depth++ )
      {
         step /= 2;
         // Taken before the loop, so both sides are tried around the same centre even when the
         // upper side wins.
         double gamma = best.gamma;
         for ( int sign = 1; sign >= -1; sign -= 2 )
         {
            svm_parameter candidate = createCandidate( best.C, gamma * Math.pow( 2, sign * step ) );
            double quality = score( candidate, progressor );
            // A depth of 0 skips refinement entirely.
            if ( quality > bestQuality )
            {
               best = candidate;
               bestQuality = quality;
            }
         }
      }

      lastQuality = bestQuality;
      if ( fullvalidation )
      {
         // Replaces lastQuality with the train cross-validation accuracy; the returned parameter
         // is still the one chosen on the test problem.
         lastQuality = crossValidate( best );
      }
      return best;
   }

   private svm_parameter createCandidate( double cost, double gamma )
   {
      // Works on a copy, so initialParameter keeps its C and gamma for later candidates.
      svm_parameter candidate = (svm_parameter) initialParameter.clone();
      candidate.C = cost;
      candidate.gamma = gamma;
      return candidate;
   }

   /**
    * Percentage of test rows that the model trained with the parameter labels right.
    */
   private double score( svm_parameter parameter, Progressor progressor )
   {
      progressor.setMessage( "SVM C=" + parameter.C + " gamma=" + parameter.gamma );
      svm_model model = svm.svm_train( trainProblem, parameter );
      double[] predicted = new double[testProblem.l];
      for ( int i = 0; i < testProblem.l; i++ )
      {
         predicted[i] = svm.svm_predict( model, testProblem.x[i] );
      }
      progressor.progressed();
      return percentRight( predicted, testProblem );
   }

   /**
    * Accuracy in percent of libsvm's 5-fold cross validation on the train problem.
    */
   private double crossValidate( svm_parameter parameter )
   {
      double[] target = new double[trainProblem.l];
      // 5 folds; target receives the predicted label of each train row.
      svm.svm_cross_validation( trainProblem, parameter, 5, target );
      return percentRight( target, trainProblem );
   }

   /**
    * Percentage of the problem's rows whose label was predicted.
    */
   private static double percentRight( double[] predicted, svm_problem problem )
   {
      int correct = 0;
      for ( int i = 0; i < problem.l; i++ )
      {
         // Labels are compared as exact doubles.
         if ( predicted[i] == problem.y[i] )
            correct++;
      }
      // An empty problem gives 0/0, which is NaN.
      return 100d * correct / problem.l;
   }

   public void setGammaDepth( int gammaDepth )
   {
      this.gammaDepth = gammaDepth;
   }

   public void setFullvalidation( boolean fullvalidation )
   {
      this.fullvalidation = fullvalidation;
   }

   public double getLastQuality()
   {
      return lastQuality;
   }
}
