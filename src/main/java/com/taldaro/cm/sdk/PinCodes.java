package com.taldaro.cm.sdk;

import com.id2tech.cm.request.pin.EncPin;
import com.id2tech.cm.request.pin.KeyIdentifier;
import com.id2tech.security.provider.Sha1;
import com.id2tech.security.util.AsnBitString;
import com.id2tech.security.util.AsnException;
import com.id2tech.security.util.DerDecode;
import com.id2tech.security.x509.AlgorithmId;
import com.id2tech.security.x509.PublicKeyInfo;
import com.id2tech.security.x509.RsaPublicKeyX509;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 *  Used to keep PIN codes, create encrypted PIN codes and send to the key
 *  generation.
 *  
 *  @see TokenRequestData#setPinCodes(PinCodes)
 *  @see com.id2tech.security.util.CertificateAsn
 *  @see PinCodeException 
 */
public class PinCodes {

    /**
     * Create a PinCodes object. The information supplied in the constructor is sent to
     * the key generation if the <Code>encrypt</Code> method is not called. If the public
     * key used for PIN code encryption is lost, the PIN codes cannot be recovered using
     * this parameter. If the key is not imported to the PIN printer, the same PIN codes
     * cannot be printed again due to the risk of PIN code duplication.
     * 
     * @param adminPins values of the admin PIN codes.
     * @param pukPins values of the puk PIN codes.
     * @param userPins values of the user PIN codes.
     */
    public PinCodes( String[] adminPins, String[] pukPins, String[] userPins )
    {
        // The arrays are stored without copying or validation. Null and zero-length arrays are
        // both accepted, and both count as "no codes".
        myAdminPins = adminPins;
        myPuks = pukPins;
        myUserPins = userPins;
    }

    /**
     * Calculates the length of the pin/puk code array with tags and lengths
     *
     * @param pinCodes Array to calculate length of
     * @return Length of the pin/puk array
     */
    protected int calcArrayLength( String[] pinCodes )
    {
        // Each code takes two bytes for tag and length plus its characters. For example, {"1234",
        // "567890"} gives (2+4)+(2+6) = 14.
        int len = 0;

        if( pinCodes != null )
        {
            for( int i = 0; i < pinCodes.length; i++ )
            {
                // One byte for tag and one byte for length
                len += 2;
                // The character count equals the ISO-8859-1 byte count that encodePinCodes writes,
                // because that charset is one byte per character.
                len += pinCodes[i].length();
            }
        }

        return len;
    }

    /**
     * Calculates the bit length of the RSA public key in the given certificate.
     *
     * @param theCert the certificate containing the key to check
     * @exception AsnException is thrown if public key cannot be decoded.
     * @return the key length of the public key.           
     */
    protected int calcKeyLength( X509Certificate theCert ) throws AsnException
    {
        // Get the public key length in bits
        PublicKey pk = theCert.getPublicKey();
        RsaPublicKeyX509 rsaPk;
		// Key classes other than RsaPublicKeyX509 are re-decoded from their encoding. A non-RSA
		// key fails here or while decoding.
		if( pk instanceof RsaPublicKeyX509 )
        {
            rsaPk = (RsaPublicKeyX509)pk;
        }
        else
        {
            // Converts the PK to correct format
            PublicKeyInfo theKey = new PublicKeyInfo( new DerDecode(pk.getEncoded() ));
            rsaPk = new RsaPublicKeyX509(theKey.getKey().getValue());
        }
        // The modulus bit length sets the plaintext block size in encrypt.
        return rsaPk.getModulus().bitLength();
    }

    /**
     * Fills the given buffer with the clear text PIN/PUK codes to be encrypted. The encoded pin
     * codes have tags and lengths, as follows:
     * ------------------------------------------------------------------------
     * | masterPinTag | masterPinLen | masterPin | issuerPinTag | issuerPinLen |
     * ------------------------------------------------------------------------
     * | issuerPin | pukNTag | pukNLen | puk_n | ... | userMPinTag | userMPinLen |
     * ------------------------------------------------------------------------
     * | userMPin | endTag |
     * ----------
     *
     * @param codes the buffer to write the encoded admin, puk and user PINs to
     * @throws PinCodeException is thrown if the buffer is too short for these pins
     * or no pins are set
     */
    protected void encodePinCodes( byte[] codes ) throws PinCodeException
    {
        // Every code is written as a tag byte, then a length byte, then the ISO-8859-1 bytes. The
        // admin tags start at 0x01, the PUK tags at 0x20 and the user tags at 0x11. Each tag adds
        // the code's index within its array, so a second admin PIN gets 0x02.
        int index = 0;

        int masterPinLen   = calcArrayLength( myAdminPins );
        int pukLen         = calcArrayLength( myPuks );
        int userPinLen = calcArrayLength( myUserPins );

        // Add the end tag length to the calculated length
        if( masterPinLen + pukLen + userPinLen + 1 > codes.length )
        {
            String msg = "The pin/puk codes are too long or too many for this key.\n" +
                         "Try using a longer PIN encryption key.\n";
            throw new PinCodeException( msg );
        }

        // The size check comes before this test, so empty input passes it and is rejected here
        // instead.
        if( ( masterPinLen > 0 ) || ( pukLen > 0 ) || ( userPinLen > 0 ) )
        {
            // The index i is for the array and index is for the buffer

            // For each array and for each element in each array
            String[][] pinCodeArrays = new String[][] { myAdminPins, myPuks, myUserPins };
            for( int i = 0; i < pinCodeArrays.length; i++ )
            {
                for( int j = 0; pinCodeArrays[i] != null && j < pinCodeArrays[i].length; j++ )
                {
                    // First insert the tag depending on what array we are currently coding
                    if( i == 0 )
                    {
                        codes[index] = (byte)( theMasterPinTag + j );
                    }
                    else if( i == 1 )
                    {
                        codes[index] = (byte)( thePukBase + j );
                    }
                    else
                    {
                        codes[index] = (byte)( theUserPinTagBase + j );
                    }
                    // Then insert the length
                    codes[index+1] = (byte)pinCodeArrays[i][j].length();
                    // Finally insert the actual value of the pin/puk code
                    try
                    {
                        byte[] pinCodeBytes = pinCodeArrays[i][j].getBytes( "ISO-8859-1" );
                        System.arraycopy( pinCodeBytes, 0, codes, index + 2, pinCodeBytes.length );
                        index += 2 + pinCodeArrays[i][j].length();
                    }
                    catch( UnsupportedEncodingException e )
                    {
                        // It is (if not, then the world has changed somehow)
                        e.printStackTrace();
                        throw new RuntimeException( "ISO-8859-1 NOT SUPPORTED!",e );
                    }
                }
            }
            // The end tag goes right after the last code. Any remaining bytes stay zero from array
            // creation.
            codes[index] = theEndTag;
        }
        else
        {
            // Reached when every array is null or zero-length.
            throw new PinCodeException( "No pin/puk codes are set" );
        }
    }


    /**
     * Encrypts the PINs using the given certificate. After this method call the getEncrypted
     * method can be used to get the encrypted PINs. The certificate must not be null.
     * 
     * @see com.id2tech.security.util.CertificateAsn
     * @see com.id2tech.cm.request.pin.EncPin
     * @param thePinCert the PIN code certificate to use in the encryption. It must contain
     * an RSA public key.
     *
     * @exception PinCodeException
     **/
    public void encrypt( X509Certificate thePinCert) throws PinCodeException
    {
        // A null certificate throws an unchecked IllegalArgumentException, not a PinCodeException.
        if( thePinCert == null )
        {
            throw new IllegalArgumentException( "The PIN certificate is null" );
        }

        byte[] codes;

        // With no padding, the buffer must be exactly as long as the modulus in bytes, which is
        // what plainTextLen provides.
        String transformation = "RSA/ECB/NoPadding";

        try
        {
            // Rounds the bit length up to whole bytes. For example, 2048 bits gives (2048+7)/8 =
            // 256 and 1025 bits gives 129.
            int plainTextLen = ( calcKeyLength( thePinCert ) + 7 ) / 8;

            codes = new byte[plainTextLen];
            encodePinCodes( codes );
        }
        catch( AsnException e )
        {
            String msg = "The public key in the given certificate is not valid:\n" +
                e.getMessage() + "\n";
            throw new PinCodeException( msg );
        }

        try
        {
            // The cipher comes from the named provider only. If that provider is missing, the
            // NoSuchProviderException branch below is taken.
            Cipher crypto = Cipher.getInstance( transformation, "iD2" );
            crypto.init( Cipher.ENCRYPT_MODE, thePinCert.getPublicKey() );

            byte[] encryptedData = crypto.doFinal( codes );

            // Set the fields of the encrypted pin object
            EncPin encPin = new EncPin();

            // Necessary to create the pin object
            encPin.setAlgorithmId( AlgorithmId.theRsaEncryption);
            encPin.setEncryptedData( new AsnBitString( encryptedData ) );

            // Both branches below hash a key in RsaPublicKeyX509 encoding. This is not necessarily
            // the encoding found in the certificate.
            Sha1 md = new Sha1();

            PublicKey pk = thePinCert.getPublicKey();
            RsaPublicKeyX509 rsaPk = null;
            byte[] digest;

            // The digest is taken over the key in RsaPublicKeyX509 encoding
            if( pk instanceof RsaPublicKeyX509 )
            {
                digest = md.digest( pk.getEncoded() );
            }
            else
            {
                // Converts the PK to correct format
                PublicKeyInfo pkInfo = new PublicKeyInfo( new DerDecode(pk.getEncoded() ));
                rsaPk = new RsaPublicKeyX509( pkInfo.getKey().getValue() );
                digest = md.digest( rsaPk.getEncoded() );
            }

            // The private key to unwrap is identified by the SHA digest of the corresponding
            // public key
            encPin.setPinEncryptionIdentifier( new KeyIdentifier( digest ) );

            // myEncryptedPins is assigned only after every step has succeeded. On an ignored error
            // it keeps its previous value, which is null if encrypt has never succeeded.
            myEncryptedPins = encPin.toByteArray();
        }
        // These errors are ignored; the pins are then left unencrypted
        catch( NoSuchAlgorithmException e )
        {
        }
        catch( NoSuchProviderException e )
        {
        }
        catch( NoSuchPaddingException e )
        {
        }
        catch( BadPaddingException e )
        {
        }
        catch( IllegalBlockSizeException e )
        {
        }
        catch( AsnException e )
        {
        }
        catch( InvalidKeyException e )
        {
            // Only an invalid key escapes as a PinCodeException. The other crypto errors above
            // return normally.
            String msg = "The public key in the given certificate is not valid\n" +
                "The original exception was " + e.getClass().getName() + "\n" +
                "The original message was " + e.getMessage() + "\n";
            throw new PinCodeException(msg);
        }
    }

    /**
     * Get the values of the admin PIN codes (in clear text)
     * @return the admin pin codes
     */
    public String[] getAdminPins()
    {
        // These getters return the stored arrays themselves, not copies.
        return myAdminPins;
    }

    /**
     * Get the encrypted PIN codes.
     * @return the binary encoded and encrypted PINs, to get a Java-readable interpretation
     * of the data the <code>EncPin.toLogString()</code> can be used.
     * @see com.id2tech.cm.request.pin.EncPin#toLogString()
     */
    protected byte[] getEncrypted()
    {
        return myEncryptedPins;
    }

    /**
     * Get the values of the PUK codes (in clear text)
     * @return the Puk pin codes
     */
    public String[] getPukPins()
    {
        return myPuks;
    }

    /**
     * Get the values of the user PIN codes (in clear text)
     * @return the user pin codes
     */
    public String[] getUserPins()
    {
        return myUserPins;
    }

    /**
     * Indicates whether the encrypt method have been called and that the encrypted data is available.
     * @return true if the pins have been encrypted, otherwise false.
     */
    public boolean isEncrypted()
    {
        // This becomes true only after a successful encrypt, and a later call that fails in one of
        // the ignored ways does not reset it.
        return myEncryptedPins != null;
    }

    /**
     * Generates a String with all the pin/puk information
     *
     * @return String
     */
    public String toString()
    {
        // The output contains the clear-text codes. Null arrays print as empty brackets.
        StringBuffer result = new StringBuffer();
        result.append( "Admin pin(s)=[" );
        for( int i = 0; ( myAdminPins != null ) && ( i < myAdminPins.length ); i++ )
        {
            if( i > 0 )
            {
                result.append( ", " );
            }
            result.append( myAdminPins[i] );
        }
        result.append( "], Puk code(s)=[" );
        for( int i = 0; ( myPuks != null ) && ( i < myPuks.length ); i++ )
        {
            if( i > 0 )
            {
                result.append( ", " );
            }
            result.append( myPuks[i] );
        }
        result.append( "], User pin(s)=[" );
        for( int i = 0; ( myUserPins != null ) && ( i < myUserPins.length ); i++ )
        {
            if( i > 0 )
            {
                result.append( ", " );
            }
            result.append( myUserPins[i] );
        }
        result.append( "]" );
        return result.toString();
    }

    /**
     * The zero-length versus null equivalence holds because calcArrayLength and the loops in
     * encodePinCodes and toString treat both as empty.
     */
    private String[] myAdminPins;   // Zero length is the same exact thing as null

    private String[] myPuks;         // Zero length is the same exact thing as null

    private String[] myUserPins;      // Zero length is the same exact thing as null

    private byte[] myEncryptedPins;   // Encoded AND encrypted PIN codes to use when using EncPin

    private static final int theMasterPinTag = 0x01;
    private static final int theIssuerPinTag = 0x02;
    private static final int theUserPinTagBase = 0x11;
    private static final int thePukBase = 0x20;
    private static final int theEndTag = 0x00;

}
