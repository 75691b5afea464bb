/*
 * Keeps one set of member fields (identity, contact, bank, opt-in flags, address and two
 * information lists) as class-wide state behind a single instance that getInstance creates on
 * first use. Every field except notificationsToken is static, so the instance getters and setters
 * read and write state shared by the whole class. initUser puts that state back to its defaults.
 * The first getInstance runs it through the constructor, and raz and clear run it later. The
 * static token is set only by raz or setToken, and initUser leaves it alone.
 */
package com.dalsanex.android.mvec.beans;

import java.util.ArrayList;

public class User {

    /**
     * The only instance field. initUser never touches it, so it survives both raz and clear, and
     * raz copies it into the static token before resetting.
     */
    private String notificationsToken;

    /**
     * Like every static field here, it is null until initUser first runs, which the first
     * getInstance does through the constructor. initUser then sets it to false.
     */
    private static Boolean connected;

    /**
     * Defaults to "0" after initUser, not to an empty string, as do nbParticipations and the five
     * optin flags. UserTmp.getInstance compares its cached copy's id against this value to decide
     * whether to rebuild the copy.
     */
    private static String idMemb;
    private static String titreMemb;
    private static String nomMemb;
    private static String prenomMemb;
    private static String naissanceMemb;
    private static String telephoneMemb;
    private static String emailMemb;
    private static String passMemb;
    private static String ibanMemb;
    private static String bicMemb;
    private static String optinIbanBic;
    private static String optinInfoMailMemb;
    private static String optinNotifMailMemb;
    private static String optinInfoSmsMemb;
    private static String optinNotifSmsMemb;
    private static String pseudoMemb;
    private static String photoMemb;
    private static String nbParticipations;

    private static String IdAdresse;

    private static String residenceBatimentAdresse;
    private static String numeroAdresse;
    private static String typeVoieAdresse;
    private static String cpAdresse;
    private static String villeAdresse;
    private static String paysAdresse;

    /**
     * UserTmp takes these list references rather than copies, so anything added through a UserTmp
     * copy's lists lands in these same lists until initUser or a setter replaces them.
     */
    private static ArrayList<EnseigneInformation> listeEnseignesInformation;
    private static ArrayList<MarqueInformation> listeMarquesInformation;

    /**
     * Created only by getInstance. raz does nothing while it is still null.
     */
    private static User user = null;

    /**
     * Filled by raz from the instance's notificationsToken or by setToken. initUser never resets
     * it.
     */
    private static String token;

    /**
     * Private, so getInstance is the only way to build the instance. Building it also resets all
     * static state through initUser.
     */
    private User() {initUser();}

    /**
     * Builds the instance on the first call only. Later calls return it without resetting
     * anything.
     */
    public static User getInstance(){
        if (user == null){
            user = new User();
        }
        return user;
    }

    /**
     * Saves the notifications token into token, then resets all static member state. Before the
     * first getInstance it does nothing, not even the reset. notificationsToken itself is
     * untouched, so a second raz saves the same value again.
     */
    public static void raz(){
        if (user != null){
            token = user.getNotificationsToken();
            initUser();
        }
    }

    /**
     * Same reset as raz, but it does not save the notifications token into token.
     */
    public void clear(){
        initUser();
    }

    /**
     * Static and public, so it can run without the instance. It replaces both lists with new empty
     * ones instead of emptying the old ones, so lists already handed out keep their contents. It
     * sets every static field except token.
     */
    public static void initUser(){
        idMemb = "0";
        titreMemb = "";
        nbParticipations = "0";
        nomMemb = "";
        prenomMemb = "";
        naissanceMemb = "";
        telephoneMemb = "";
        emailMemb = "";
        passMemb = "";
        ibanMemb = "";
        bicMemb = "";
        optinIbanBic = "0";
        optinInfoSmsMemb = "0";
        optinInfoMailMemb = "0";
        optinNotifSmsMemb = "0";
        optinNotifMailMemb = "0";
        pseudoMemb = "";
        photoMemb = "";
        IdAdresse = "";
        residenceBatimentAdresse = "";
        numeroAdresse = "";
        typeVoieAdresse = "";
        cpAdresse = "";
        villeAdresse = "";
        paysAdresse = "";
        listeEnseignesInformation = new ArrayList<>();
        listeMarquesInformation = new ArrayList<>();
        connected = false;
    }

    public Boolean isConnected() {
        return connected;
    }

    /**
     * Assigns the static field through this, so the value is shared class-wide, like every other
     * setter here except setNotificationsToken.
     */
    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public String getNotificationsToken() {
        return notificationsToken;
    }

    public void setNotificationsToken(String notificationsToken) {
        this.notificationsToken = notificationsToken;
    }

    public String getIdMemb() {
        return idMemb;
    }

    public void setIdMemb(String idMemb) {
        this.idMemb = idMemb;
    }

    public String getNbParticipations() {
        return nbParticipations;
    }

    public void setNbParticipations(String nbParticipations) {
        this.nbParticipations = nbParticipations;
    }

    public String getTitreMemb() {
        return titreMemb;
    }

    public void setTitreMemb(String titreMemb) {
        this.titreMemb = titreMemb;
    }

    public String getNomMemb() {
        return nomMemb;
    }

    public void setNomMemb(String nomMemb) {
        this.nomMemb = nomMemb;
    }

    public String getPrenomMemb() {
        return prenomMemb;
    }

    public void setPrenomMemb(String prenomMemb) {
        this.prenomMemb = prenomMemb;
    }

    public String getNaissanceMemb() {
        return naissanceMemb;
    }

    public void setNaissanceMemb(String naissanceMemb) {
        this.naissanceMemb = naissanceMemb;
    }

    public String getTelephoneMemb() {
        return telephoneMemb;
    }

    public void setTelephoneMemb(String telephoneMemb) {
        this.telephoneMemb = telephoneMemb;
    }

    public String getEmailMemb() {
        return emailMemb;
    }

    public void setEmailMemb(String emailMemb) {
        this.emailMemb = emailMemb;
    }

    public String getPassMemb() {
        return passMemb;
    }

    public void setPassMemb(String passMemb) {
        this.passMemb = passMemb;
    }

    public String getIbanMemb() {
        return ibanMemb;
    }

    public void setIbanMemb(String ibanMemb) {
        this.ibanMemb = ibanMemb;
    }

    public String getBicMemb() {
        return bicMemb;
    }

    public void setBicMemb(String bicMemb) {
        this.bicMemb = bicMemb;
    }

    public String getOptinIbanBic() {
        return optinIbanBic;
    }

    public void setOptinIbanBic(String optinIbanBic) {
        this.optinIbanBic = optinIbanBic;
    }

    public String getOptinInfoMailMemb() {
        return optinInfoMailMemb;
    }

    public void setOptinInfoMailMemb(String optinInfoMailMemb) {
        this.optinInfoMailMemb = optinInfoMailMemb;
    }

    public String getOptinNotifMailMemb() {
        return optinNotifMailMemb;
    }

    public void setOptinNotifMailMemb(String optinNotifMailMemb) {
        this.optinNotifMailMemb = optinNotifMailMemb;
    }

    public String getOptinInfoSmsMemb() {
        return optinInfoSmsMemb;
    }

    public void setOptinInfoSmsMemb(String optinInfoSmsMemb) {
        this.optinInfoSmsMemb = optinInfoSmsMemb;
    }

    public String getOptinNotifSmsMemb() {
        return optinNotifSmsMemb;
    }

    public void setOptinNotifSmsMemb(String optinNotifSmsMemb) {
        this.optinNotifSmsMemb = optinNotifSmsMemb;
    }

    public String getPseudoMemb() {
        return pseudoMemb;
    }

    public void setPseudoMemb(String pseudoMemb) {
        this.pseudoMemb = pseudoMemb;
    }

    public String getPhotoMemb() {
        return photoMemb;
    }

    public void setPhotoMemb(String photoMemb) {
        this.photoMemb = photoMemb;
    }

    public String getIdAdresse() {
        return IdAdresse;
    }

    public void setIdAdresse(String idAdresse) {
        IdAdresse = idAdresse;
    }

    public String getResidenceBatimentAdresse() {
        return residenceBatimentAdresse;
    }

    public void setResidenceBatimentAdresse(String residenceBatimentAdresse) {
        this.residenceBatimentAdresse = residenceBatimentAdresse;
    }

    public String getNumeroAdresse() {
        return numeroAdresse;
    }

    public void setNumeroAdresse(String numeroAdresse) {
        this.numeroAdresse = numeroAdresse;
    }

    public String getTypeVoieAdresse() {
        return typeVoieAdresse;
    }

    public void setTypeVoieAdresse(String typeVoieAdresse) {
        this.typeVoieAdresse = typeVoieAdresse;
    }

    public String getCpAdresse() {
        return cpAdresse;
    }

    public void setCpAdresse(String cpAdresse) {
        this.cpAdresse = cpAdresse;
    }

    public String getVilleAdresse() {
        return villeAdresse;
    }

    public void setVilleAdresse(String villeAdresse) {
        this.villeAdresse = villeAdresse;
    }

    public String getPaysAdresse() {
        return paysAdresse;
    }

    public void setPaysAdresse(String paysAdresse) {
        this.paysAdresse = paysAdresse;
    }

    /**
     * Returns the stored list itself, so adding to it changes the shared state directly.
     */
    public ArrayList<EnseigneInformation> getListeEnseignesInformation() {
        return listeEnseignesInformation;
    }

    public void setListeEnseignesInformation(ArrayList<EnseigneInformation> listeEnseignesInformation) {
        this.listeEnseignesInformation = listeEnseignesInformation;
    }

    public ArrayList<MarqueInformation> getListeMarquesInformation() {
        return listeMarquesInformation;
    }

    public void setListeMarquesInformation(ArrayList<MarqueInformation> listeMarquesInformation) {
        this.listeMarquesInformation = listeMarquesInformation;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        User.token = token;
    }
}
