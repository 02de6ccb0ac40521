// Stand-in for the card's RSA/ECB/NoPadding cipher of the "iD2" provider, handed on to the JDK's.
package com.id2tech.security.provider;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class RsaCipher extends CipherSpi
{
    private Cipher myCipher;

    public RsaCipher() throws GeneralSecurityException
    {
        myCipher = Cipher.getInstance("RSA/ECB/NoPadding", "SunJCE");
    }

    protected void engineSetMode(String theMode) throws NoSuchAlgorithmException
    {
        if (!theMode.equalsIgnoreCase("ECB"))
        {
            throw new NoSuchAlgorithmException("Only ECB: " + theMode);
        }
    }

    protected void engineSetPadding(String thePadding) throws NoSuchPaddingException
    {
        if (!thePadding.equalsIgnoreCase("NoPadding"))
        {
            throw new NoSuchPaddingException("Only NoPadding: " + thePadding);
        }
    }

    protected int engineGetBlockSize() { return myCipher.getBlockSize(); }
    protected int engineGetOutputSize(int theLength) { return myCipher.getOutputSize(theLength); }
    protected byte[] engineGetIV() { return myCipher.getIV(); }
    protected AlgorithmParameters engineGetParameters() { return myCipher.getParameters(); }

    protected void engineInit(int theMode, Key theKey, SecureRandom theRandom) throws InvalidKeyException
    {
        myCipher.init(theMode, theKey, theRandom);
    }

    protected void engineInit(int theMode, Key theKey, AlgorithmParameterSpec theSpec, SecureRandom theRandom)
        throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        myCipher.init(theMode, theKey, theSpec, theRandom);
    }

    protected void engineInit(int theMode, Key theKey, AlgorithmParameters theParams, SecureRandom theRandom)
        throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        myCipher.init(theMode, theKey, theParams, theRandom);
    }

    protected byte[] engineUpdate(byte[] theInput, int theOffset, int theLength)
    {
        return myCipher.update(theInput, theOffset, theLength);
    }

    protected int engineUpdate(byte[] theInput, int theOffset, int theLength, byte[] theOutput, int theOutOffset)
        throws ShortBufferException
    {
        return myCipher.update(theInput, theOffset, theLength, theOutput, theOutOffset);
    }

    protected byte[] engineDoFinal(byte[] theInput, int theOffset, int theLength)
        throws IllegalBlockSizeException, BadPaddingException
    {
        return myCipher.doFinal(theInput, theOffset, theLength);
    }

    protected int engineDoFinal(byte[] theInput, int theOffset, int theLength, byte[] theOutput, int theOutOffset)
        throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
    {
        return myCipher.doFinal(theInput, theOffset, theLength, theOutput, theOutOffset);
    }
}
