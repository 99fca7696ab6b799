package de.zalronix.lingua.featureselection.dsfd.svm;

import libsvm.svm_parameter;

/**
 * Startwerte für die Parametersuche der SVM.
 */
public final class SVMParameter
{
   private SVMParameter()
   {
   }

   /**
    * C-SVC with an RBF kernel and libsvm's usual training settings; gamma 1 starts the search.
    */
   public static svm_parameter getIntitialSVMParameter()
   {
      svm_parameter parameter = new svm_parameter();
      parameter.svm_type = svm_parameter.C_SVC;
      parameter.kernel_type = svm_parameter.RBF;
      // degree, coef0, nu and p have no effect for C-SVC with RBF but are still given values.
      parameter.degree = 3;
      parameter.gamma = 1;
      parameter.coef0 = 0;
      parameter.nu = 0.5;
      parameter.p = 0.1;
      // Kernel cache size in megabytes.
      parameter.cache_size = 100;
      parameter.C = 1;
      parameter.eps = 1e-3;
      parameter.shrinking = 1;
      parameter.probability = 0;
      // No class weights: a count of 0 with empty arrays.
      parameter.nr_weight = 0;
      parameter.weight_label = new int[0];
      parameter.weight = new double[0];
      return parameter;
   }
}
